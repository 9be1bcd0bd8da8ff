package com.zalratec.vmnovel.data.entity

/** The account's avatar changed to [avatarUrl]. */
class AccChangeEvent(val avatarUrl: String)
