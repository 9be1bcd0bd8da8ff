package com.zalratec.vmnovel.data.entity

/**
 * An empty marker. Every instance is interchangeable, since none holds state.
 */
class ChapterRefreshEvent {
}
