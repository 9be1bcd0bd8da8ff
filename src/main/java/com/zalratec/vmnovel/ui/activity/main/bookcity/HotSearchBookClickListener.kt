/*
 * Handles taps in the hot-search book list: opens the tapped book's detail screen with a source
 * tag, then records the tap as an app event and as a user action.
 */
package com.zalratec.vmnovel.ui.activity.main.bookcity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.BlockBean
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.utils.LogUpUtils
import kotlin.jvm.internal.Ref

class HotSearchBookClickListener(val blocks: List<BlockBean>, val adp: BookCityItemAdp, val holder: BaseViewHolder, val refPosition: Ref.IntRef, val entity: BookCityResultEntity) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The item comes from the tapped adapter, so it must hold Books.Book or the cast throws.
        val bean = adapter.getItem(position) as Books.Book
        // Source tag joins LOG_SC_CHANNEL, pageName and pageId with hyphens, e.g. channel C, page
        // home, id 5 gives C-home-5.
        DetailAt.start(adp.activity, bean.book_id, LogUpUtils.LOG_SC_CHANNEL + "-" + adp.pageData.pageName + "-" + entity.pageId, bean.is_player)
        // refPosition is read at tap time, so an IntRef shared with the tab listener names the
        // currently selected block.
        XsApp.getInstance().trackEvent(blocks[refPosition.element].block_name, bean.book_name + "-" + bean.book_id)
        LogUpUtils.userAction("推荐", blocks[refPosition.element].block_name, bean.book_name, "打开小说详情页", bean.book_id, bean.book_name)

    }
}
