/*
 * Switches the hot-search tab: clears every block's checked flag, checks the tapped one, stores
 * its index in refPosition, redraws the tabs, shows that block's books and logs the click.
 */
package com.zalratec.vmnovel.ui.activity.main.bookcity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.vmnovel.Statistics
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.BlockBean
import kotlin.jvm.internal.Ref

class HotSearchTabClickListener(val blocks: List<BlockBean>, val tabAdapter: BookCityItemAdp.RankTabAdapter, val hotSearchAdapter: BookCityItemAdp.HotSearchAdapter, val adp: BookCityItemAdp, val holder: BaseViewHolder, val refPosition: Ref.IntRef, val entity: BookCityResultEntity) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Clearing all flags first leaves exactly one block checked.
        blocks.forEach {
            it.checked = false
        }
        blocks[position].checked = true
        // Written into the IntRef so holders of the same reference read the new index.
        refPosition.element = position
        tabAdapter.notifyDataSetChanged()
        // book_list!! throws if the chosen block has no list.
        hotSearchAdapter.replaceData(blocks[position].book_list!!)
        XsApp.getInstance().trackEvent(Statistics.HOT_SEARCH_TAB_CLICK, blocks[position].block_name)
    }

}
