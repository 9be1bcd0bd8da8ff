/*
 * Book-list envelope shared by the block, audiobook, related and shelf-sync calls.
 */
package com.zalratec.vmnovel.data.entity

class MultiBooksResp : BaseBean() {
    val result: List<Books.Book>? = null
}
