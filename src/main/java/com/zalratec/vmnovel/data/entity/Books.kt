package com.zalratec.vmnovel.data.entity

import com.stx.xhb.xbanner.entity.SimpleBannerInfo
import java.io.Serializable

class Books {
    /** In a banner (the book city's) a book shows its banner_pic. */
    class Book : SimpleBannerInfo(), Serializable {
        var book_id: Int = 0
        var book_name: String? = null
        var book_cover: String? = null
        var banner_pic: String? = null
        var author: String? = null
        var intro: String? = null
        /** 1 = an audiobook. */
        var is_player: Int = 0
        /** 1 = new chapters since the last read. */
        var has_new: Int = 0
        var word_coin: Int = 0
        var chapter_count: Int = 0
        /** Where a local book came from (its file); null for the server's books. */
        var source: String? = null
        /** Rank number, set on the client. */
        var index: String? = null

        override fun getXBannerUrl(): Any? = banner_pic
    }
}
