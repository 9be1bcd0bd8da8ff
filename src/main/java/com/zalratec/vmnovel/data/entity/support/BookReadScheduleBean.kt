package com.zalratec.vmnovel.data.entity.support

/** Where reading of a book stopped: chapter, page in it and position on the page. */
class BookReadScheduleBean(var bookId: Int = 0, var chapter: Int = 0, var page: Int = 0, var pos: Int = 0)
