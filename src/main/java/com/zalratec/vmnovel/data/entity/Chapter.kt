package com.zalratec.vmnovel.data.entity

/** A chapter of a book; [content] is set only when the chapter itself is asked for. */
class Chapter {
    var book_id: Int = 0
    var index: Int = 0
    var chapter_name: String? = null
    var content: String? = null
}
