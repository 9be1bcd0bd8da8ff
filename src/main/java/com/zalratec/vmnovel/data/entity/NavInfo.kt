package com.zalratec.vmnovel.data.entity

/** The book-city channels: the user's own and the others on offer. */
class NavInfo {
    var my_channel: List<ChannelBean>? = null
    var default_channel: List<ChannelBean>? = null
}
