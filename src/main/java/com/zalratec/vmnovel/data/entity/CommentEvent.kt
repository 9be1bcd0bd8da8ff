package com.zalratec.vmnovel.data.entity

/**
 * comment is a var, so any holder can replace it. Equality is by identity.
 */
class CommentEvent(var comment:CommentBean) {
}
