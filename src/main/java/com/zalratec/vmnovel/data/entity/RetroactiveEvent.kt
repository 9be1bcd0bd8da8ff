package com.zalratec.vmnovel.data.entity

/**
 * The empty body holds nothing; the type alone is the signal.
 */
class RetroactiveEvent {

}
