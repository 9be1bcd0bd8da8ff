/*
 * Wraps one CommentBean in a var property that can be reassigned after construction.
 */
package com.zalratec.vmnovel.data.entity

class CommentEvent(var comment:CommentBean) {
}
