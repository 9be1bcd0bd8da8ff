package com.zalratec.vmnovel.data.entity

/** An ad slot's config or an API ad: sdk_id is the merchant ("2" CSJ, "3" GDT, "10" MQ, "6" API). */
class AdBean {
    /** The ad position the bean is for. */
    var position: String? = null
    var sdk_id: String? = null
    var tag_id: String? = null
    var img_url: String? = null
    var jump_url: String? = null
    var jump_id: Int = 0
    var book_id: Int = 0
    var content: String? = null
}
