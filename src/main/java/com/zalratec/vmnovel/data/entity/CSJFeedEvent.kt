package com.zalratec.vmnovel.data.entity

/** A Pangle feed pool for [adPosition] ran low. */
class CSJFeedEvent(val adPosition: String)
