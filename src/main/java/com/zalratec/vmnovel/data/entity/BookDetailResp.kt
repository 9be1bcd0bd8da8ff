/*
 * Response envelope whose result is one book's details, or null.
 */
package com.zalratec.vmnovel.data.entity

class BookDetailResp : BaseBean() {
    var result: Books.Book? = null
}
