package com.zalratec.vmnovel.data.entity

/**
 * Holds no payload, so no detail travels beyond the type itself.
 */
class ChapterErrorEvent {
}
