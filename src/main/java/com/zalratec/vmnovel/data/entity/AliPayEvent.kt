package com.zalratec.vmnovel.data.entity

/** A VIP order was placed: open [payUrl] to pay it. */
class AliPayEvent(val payUrl: String)
