package com.zalratec.vmnovel.data.entity

/** The red dot of [type] ("9" = feedback reply) is now [flag]. */
class RedDotFlagEvent(val type: String, val flag: Boolean)
