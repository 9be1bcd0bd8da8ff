/*
 * A comment: the commenter's nickname, the text and a numeric creation time.
 */
package com.zalratec.vmnovel.data.entity

class CommentBean {
    var nickname: String? = null
    var content: String? = null
    var create_at: Long = 0
}
