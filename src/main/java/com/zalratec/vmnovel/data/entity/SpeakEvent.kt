package com.zalratec.vmnovel.data.entity

/** To the text-to-speech reader: 0 = the sleep timer was set, 1 = stop and go back to reading. */
class SpeakEvent(val code: Int)
