/*
 * Response envelope for a page of feedback: result wraps the list of entries and total_page, which
 * stays null when the data leaves it out.
 */
package com.zalratec.vmnovel.data.entity

class FeedBackListResp : BaseBean() {
    var result: FeedBackListResult? = null

    class FeedBackListResult {
        var list: List<FeedBackListBean>? = null
        var total_page: Int? = null

        /** One feedback and its reply; times are epoch seconds as text. */
        class FeedBackListBean {
            var content: String? = null
            var contact: String? = null
            /**
             * Defaults to "0", like reply_at, so an entry without a time still has text.
             */
            var create_at: String = "0"
            var img: String? = null
            var user_avatar: String? = null
            var reply: String? = null
            var reply_at: String = "0"
            var service_avatar: String? = null
        }
    }
}
