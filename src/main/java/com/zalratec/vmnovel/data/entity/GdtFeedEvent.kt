package com.zalratec.vmnovel.data.entity

/** A GDT feed pool for [adPosition] ran empty. */
class GdtFeedEvent(val adPosition: String)
