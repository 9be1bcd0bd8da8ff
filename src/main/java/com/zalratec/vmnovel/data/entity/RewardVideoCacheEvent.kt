package com.zalratec.vmnovel.data.entity

/** A rewarded video for [adPosition] was watched to the end. */
class RewardVideoCacheEvent(val adPosition: String)
