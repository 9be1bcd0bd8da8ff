package com.zalratec.vmnovel.data.entity

/** A Moqi feed pool for [adPosition] ran low. */
class TDFeedEvent(val adPosition: String)
