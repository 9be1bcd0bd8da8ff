package com.zalratec.vmnovel.data.entity

/** A book's chapters, or the chapters a user has bought (cost chapters). */
class ChapterListResp : BaseBean() {
    var result: List<Chapter>? = null
}
