package com.zalratec.vmnovel.ui.activity.main.bookcity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalratec.vmnovel.data.entity.BlockBean
import com.zalratec.vmnovel.ui.commonvm.BannerItemVM

/**
 * A row of the book city's page [pageId] (a channel): one block as a banner or a row of 2 / 3 / 4 books,
 * several blocks as hot-search tabs, or the channel's banners ([banner]).
 */
class BookCityResultEntity(override val itemType: Int, val pageId: Int, val blocks: MutableList<BlockBean>, val banner: BannerItemVM? = null) :
    MultiItemEntity {
    companion object {
        const val BANNER = 1
        const val BOOK2 = 2
        const val BOOK3 = 3
        const val BOOK4 = 4
        const val HOT_SEARCH = 5
        const val AD_BANNER = 6
    }
}
