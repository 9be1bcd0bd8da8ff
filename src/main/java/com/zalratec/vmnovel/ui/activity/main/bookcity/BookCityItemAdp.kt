/*
 * Each BookCityResultEntity's itemType picks a layout registered in init, and convert fills it.
 * BANNER is filled from its first block's books, and AD_BANNER by running the entity's own banner
 * on the view. BOOK2 to BOOK4 go through setBookInfo with one click-listener factory per cell, and
 * HOT_SEARCH through setHotSearch, which builds two nested lists. The hot-search tab and book
 * listeners are handed one IntRef holding the current block position. The page name in pageData
 * goes into the banner clicks' source string.
 */
package com.zalratec.vmnovel.ui.activity.main.bookcity

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.stx.xhb.xbanner.XBanner
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.BlockBean
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.ui.activity.column.Column2At
import com.zalratec.vmnovel.ui.activity.column.ColumnAt
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityResultEntity.Companion.AD_BANNER
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityResultEntity.Companion.BANNER
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityResultEntity.Companion.BOOK2
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityResultEntity.Companion.BOOK3
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityResultEntity.Companion.BOOK4
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityResultEntity.Companion.HOT_SEARCH
import com.zalratec.vmnovel.utils.LogUpUtils
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import kotlin.jvm.internal.Ref

/**
 * The rows of a book-city page: a block's books as a banner or a row of 2 / 3 / 4, hot-search blocks as tabs over
 * the checked one's books, the channel's banners. A book opens its detail page; a block's "more" its books
 * (Column2At when it has sub-blocks, else ColumnAt).
 */
class BookCityItemAdp(val activity: Activity, val pageData: PageData, data: List<BookCityResultEntity>) :
    BaseMultiItemQuickAdapter<BookCityResultEntity, BaseViewHolder>(data) {

    /** The page the rows belong to (for the statistics). */
    class PageData(val pageName: String)

    /**
     * Banner and ad banner share a layout, and every item type in the BOOK2..BOOK4 int range gets
     * the book-row layout.
     */
    init {
        addItemType(BANNER, R.layout.it_book_city_banner)
        addItemType(AD_BANNER, R.layout.it_book_city_banner)
        for (type in BOOK2..BOOK4) addItemType(type, R.layout.it_book_city_books)
        addItemType(HOT_SEARCH, R.layout.it_book_city_hot)
    }

    override fun convert(helper: BaseViewHolder, item: BookCityResultEntity) {
        when (item.itemType) {
            // Only the first block of a banner or book item is shown.
            BANNER -> setBanner(helper, item.blocks[0])
            // With no banner, or no viewBanner on the entity, nothing runs on the view.
            AD_BANNER -> item.banner?.viewBanner?.execute(helper.getView(R.id.banner))
            // The number of listener factories caps the books shown: BOOK2 passes two, so a block
            // of 6 books fills 2 cells.
            BOOK2 -> setBookInfo(helper, item.blocks[0], { BookInfo2FirstClickListener(it, this, helper, item) },
                { BookInfo2SecondClickListener(it, this, helper, item) })
            BOOK3 -> setBookInfo(helper, item.blocks[0], { BookInfo3FirstClickListener(it, this, helper, item) },
                { BookInfo3SecondClickListener(it, this, helper, item) }, { BookInfo3ThirdClickListener(it, this, helper, item) })
            // BOOK4's listeners are built without the item, unlike those of BOOK2 and BOOK3.
            BOOK4 -> setBookInfo(helper, item.blocks[0], { BookInfo4FirstClickListener(it, this, helper) },
                { BookInfo4SecondClickListener(it, this, helper) }, { BookInfo4ThirdClickListener(it, this, helper) },
                { BookInfo4FourthClickListener(it, this, helper) })
            HOT_SEARCH -> setHotSearch(helper, item)
        }
    }

    private fun setBanner(helper: BaseViewHolder, block: BlockBean) {
        val banner = helper.getView<XBanner>(R.id.banner)
        val books = block.book_list.orEmpty()
        // The banner pages and the click handler both use this same list, so a click at position 2
        // opens the third book's detail page.
        banner.setBannerData(R.layout.it_book_city_banner_page, books)
        banner.setOnItemClickListener { _, _, _, position ->
            DetailAt.start(activity, books[position].book_id, LogUpUtils.LOG_SC_CHANNEL + "-" + pageData.pageName, books[position].is_player)
        }
        banner.loadImage(BookCityBannerLoader)
    }

    /** The block's title with its "more", and one cell per listener for its first books. */
    private fun setBookInfo(helper: BaseViewHolder, block: BlockBean, vararg listeners: (Books.Book) -> View.OnClickListener) {
        helper.setText(R.id.tvBlockName, block.block_name)
        helper.getView<View>(R.id.tvMore).setOnClickListener {
            // A block listing sub-blocks opens Column2At with the whole block; otherwise ColumnAt
            // gets only the block's id.
            if (block.sub_block_ids.isNotEmpty()) Column2At.start(activity, block) else ColumnAt.start(activity, block.block_id)
        }
        val row = helper.getView<LinearLayout>(R.id.llBooks)
        // Recycled holders keep their old cells, so the row is cleared before it is refilled;
        // without this, cells from an earlier block would pile up.
        row.removeAllViews()
        // zip stops at the shorter list, so 2 books against 3 listeners give 2 cells, and a null
        // book list gives none.
        block.book_list.orEmpty().zip(listeners).forEach { (book, listener) ->
            val cell = LayoutInflater.from(activity).inflate(R.layout.it_book_mode_2, row, false)
            ImgLoader.loadBookCover(cell.findViewById(R.id.ivCover), book.book_cover)
            BaseViewHolder(cell).setText(R.id.tvName, book.book_name).setText(R.id.tvAuthor, book.author)
            cell.setOnClickListener(listener(book))
            // Width 0 with weight 1 shares the row's width among the cells by weight.
            row.addView(cell, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    private fun setHotSearch(helper: BaseViewHolder, item: BookCityResultEntity) {
        val blocks = item.blocks
        // Handing one IntRef to both listeners below lets them share a position that outlives this
        // call.
        val refPosition = Ref.IntRef()
        // The first checked block is the starting tab, or block 0 when none is checked, since
        // indexOfFirst gives -1 and that is coerced to 0; flags [false, true] give 1.
        refPosition.element = blocks.indexOfFirst { it.checked }.coerceAtLeast(0)
        // Marking the block checked makes the default tab show as selected in RankTabAdapter.
        blocks[refPosition.element].checked = true
        val tabAdapter = RankTabAdapter(blocks)
        val hotSearchAdapter = HotSearchAdapter(blocks[refPosition.element].book_list.orEmpty())
        // The tabs scroll sideways, while the books below are a vertical list.
        helper.getView<RecyclerView>(R.id.rvTabs).layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        tabAdapter.bindToRecyclerView(helper.getView(R.id.rvTabs))
        helper.getView<RecyclerView>(R.id.rvBooks).layoutManager = LinearLayoutManager(activity)
        hotSearchAdapter.bindToRecyclerView(helper.getView(R.id.rvBooks))
        tabAdapter.setOnItemClickListener(HotSearchTabClickListener(blocks, tabAdapter, hotSearchAdapter, this, helper, refPosition, item))
        hotSearchAdapter.setOnItemClickListener(HotSearchBookClickListener(blocks, this, helper, refPosition, item))
    }

    /** The hot-search tabs, the checked one marked. */
    class RankTabAdapter(data: List<BlockBean>) : BaseQuickAdapter<BlockBean, BaseViewHolder>(R.layout.it_hot_tab, data) {
        override fun convert(helper: BaseViewHolder, item: BlockBean) {
            helper.setText(R.id.tvTab, item.block_name)
            // The view's selected state follows checked, so the tab layout can style the selected
            // tab.
            helper.getView<View>(R.id.tvTab).isSelected = item.checked
        }
    }

    /** The checked hot-search block's books, numbered. */
    class HotSearchAdapter(data: List<Books.Book>) : BaseQuickAdapter<Books.Book, BaseViewHolder>(R.layout.it_sc_topic, data) {
        override fun convert(helper: BaseViewHolder, item: Books.Book) {
            // layoutPosition is 0-based, so the first book is numbered 1.
            helper.setText(R.id.tvIndex, (helper.layoutPosition + 1).toString()).setText(R.id.tvName, item.book_name)
                .setText(R.id.tvAuthor, item.author).setText(R.id.tvIntro, item.intro)
            ImgLoader.loadBookCover(helper.getView<ImageView>(R.id.ivCover), item.book_cover)
        }
    }
}
