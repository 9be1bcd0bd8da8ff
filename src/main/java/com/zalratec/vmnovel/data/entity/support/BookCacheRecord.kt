package com.zalratec.vmnovel.data.entity.support

/** A downloaded book; [size] is display text measured from its folder. */
class BookCacheRecord(var bookId: Int = 0, var size: String = "")
