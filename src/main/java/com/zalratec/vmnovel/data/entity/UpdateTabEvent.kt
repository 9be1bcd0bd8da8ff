package com.zalratec.vmnovel.data.entity

/** The book-city channels, in the order the user chose. */
class UpdateTabEvent(val list: List<ChannelBean>)
