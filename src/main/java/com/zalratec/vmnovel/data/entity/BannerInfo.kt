package com.zalratec.vmnovel.data.entity

import com.stx.xhb.xbanner.entity.SimpleBannerInfo

/** A banner: its image, and where a tap leads (see FunUtils.bannerIntent). */
class BannerInfo : SimpleBannerInfo() {
    var img_url: String? = null
    var jump_id: Int = 0
    var book_id: Int = 0
    var jump_url: String? = null

    override fun getXBannerUrl(): Any? = img_url
}
