package com.zalratec.vmnovel.data.entity

/** Open the book [bookId] (from a push or a link). */
class FindBookEvent(val bookId: Int)
