/*
 * loadBook drives the page. Once the server returns the book, it stores it and inserts this view
 * model as the header at position 0 of items. Only then does it ask for the chapters and the first
 * related page, because loadRelated needs book to be set. The chapters fill chapters, the catalog
 * drawer's list, while related books and comments go into items after the header. The activity
 * learns of colour, drawer, reverse, catalog and load-more changes through uiChange.
 */
package com.zalratec.vmnovel.ui.activity.detail

import android.app.Application
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableField
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.MutableLiveData
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.BookDetailResp
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.ChapterListResp
import com.zalratec.vmnovel.data.entity.CommentBean
import com.zalratec.vmnovel.data.entity.MultiBooksResp
import com.zalratec.vmnovel.data.network.BaseRepository
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.ToastUtils
import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.binding.command.BindingAction
import me.goldze.mvvmhabit.binding.command.BindingCommand
import me.goldze.mvvmhabit.binding.command.BindingConsumer
import com.zalratec.vmnovel.ui.activity.main.HomeAt
import android.view.View
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent
import me.tatarka.bindingcollectionadapter2.ItemBinding

/**
 * The book detail page: the book, its catalog and the books like it (a page at a time) from the server.
 * Reading opens ReadAt and a related book another DetailAt, both through DetailAt.startActivity.
 */
class DetailViewModel(application: Application, val repository: BaseRepository) : BaseViewModel<BaseRepository>(application) {
    val uiChange = UIChange()
    /**
     * Passed on as the "form" extra when a related book opens its own detail page.
     */
    var fromSource = ""
    val book = ObservableField<Books.Book>()
    /** Where CatalogDg loads the chapters from: the book's local source, or null for the server. */
    var catalogSource: String? = null

    /** The page: the book's header (this view model), then comments and related books. */
    val items = ObservableArrayList<Any>()
    /**
     * This view model itself is the header item and gets it_detail_header; every other item,
     * related book or comment alike, gets it_detail_row.
     */
    val itemBinding = ItemBinding.of<Any> { ib, _, item ->
        ib.set(2, if (item is DetailViewModel) R.layout.it_detail_header else R.layout.it_detail_row)
    }
    val chapters = ObservableArrayList<DetailItemVM>()
    val chapterBinding: ItemBinding<DetailItemVM> = ItemBinding.of(2, R.layout.it_detail_row)
    /**
     * The related page to ask for next; it starts at 1 and moves on only after a page comes back.
     */
    private var relatedPage = 1

    val onBackCommand = BindingCommand<Any>(BindingAction { finish() })
    val onReadCommand = BindingCommand<Any>(BindingAction { read(-100) })
    val onCatalogCommand = BindingCommand<Any>(BindingAction { uiChange.openCatalog.value = true })
    /** The home shortcut (shown when another detail page is below this one): back to the shelf. */
    val onHomeCommand = BindingCommand<View>(BindingConsumer { HomeAt.launch(it.context) })
    /**
     * Toggles the catalog order; an unset value counts as false, so the first tap sets it true.
     */
    val onReverseCommand = BindingCommand<Any>(BindingAction { uiChange.catalogReversed.value = uiChange.catalogReversed.value != true })

    class UIChange {
        val titleBgColor = MutableLiveData<Int?>()
        val drawerLockMode = MutableLiveData<Int>()
        val catalogReversed = MutableLiveData<Boolean>()
        val openCatalog = SingleLiveEvent<Boolean>()
        val enableLoadMore = MutableLiveData<Boolean>()
    }

    fun loadBook(bookId: Int) {
        showDialog()
        BookApi.getInstance().getBookDetail(bookId).subscribe(object : SimpleEasySubscriber<BookDetailResp>() {
            override fun getClassType() = BookDetailResp::class.java

            override fun onFinish(suc: Boolean, result: BookDetailResp?, throwable: Throwable?) {
                dismissDialog()
                val b = result?.result
                // A failed code or a missing book only shows the server's message (or "加载失败"), and
                // no header, catalog or related books are loaded.
                if (!FunUtils.isSuccess(result?.code) || b == null) return ToastUtils.showSingleToast(result?.message ?: "加载失败")
                book.set(b)
                catalogSource = b.source
                uiChange.titleBgColor.value = ContextCompat.getColor(getApplication(), R.color.colorPrimary)
                // The header goes first so that related books appended later, and comments
                // inserted at position 1, stay below it.
                items.add(0, this@DetailViewModel)
                loadChapters(b.book_id)
                loadRelated(null)
            }
        })
    }

    private fun loadChapters(bookId: Int) {
        BookApi.getInstance().getChapterList(bookId).subscribe(object : SimpleEasySubscriber<ChapterListResp>() {
            override fun getClassType() = ChapterListResp::class.java

            override fun onSuccess(t: ChapterListResp) {
                // Each chapter row reads from its own index when tapped; the row has no second
                // line.
                t.result?.forEach { c -> chapters.add(DetailItemVM(c.chapter_name, null) { read(c.index) }) }
                // The catalog drawer is unlocked only here, after the chapter list has come back.
                uiChange.drawerLockMode.value = DrawerLayout.LOCK_MODE_UNLOCKED
            }
        })
    }

    fun loadMore(refreshLayout: RefreshLayout) = loadRelated(refreshLayout)

    /** The next page of books like this one; a short page is the last. */
    private fun loadRelated(refreshLayout: RefreshLayout?) {
        // Without a loaded book there is nothing to relate to, so nothing is requested and the
        // page number stays.
        val b = book.get() ?: return
        BookApi.getInstance().getRelatedBooks(b.book_id, relatedPage).subscribe(object : SimpleEasySubscriber<MultiBooksResp>() {
            override fun getClassType() = MultiBooksResp::class.java

            override fun onFinish(suc: Boolean, result: MultiBooksResp?, throwable: Throwable?) {
                // The load-more spinner stops whether or not a page came back.
                refreshLayout?.finishLoadMore(0)
                // A null answer returns before the page counter moves, so the next load-more asks
                // for the same page again.
                val list = result?.result ?: return
                list.forEach { r -> items.add(DetailItemVM(r.book_name, r.author) { openBook(r) }) }
                // Each answered page advances the counter, for example from 1 to 2. A page of 10
                // or more books keeps load-more on, while a page of 7 turns it off.
                relatedPage++
                uiChange.enableLoadMore.value = list.size >= 10
            }
        })
    }

    /** A new comment shows first, under the book. */
    fun addComment(comment: CommentBean) {
        // coerceAtMost(1) gives position 1 when the header is there, so with items [header, r1]
        // the comment lands between them, and position 0 on an empty list; the comment row does
        // nothing when tapped.
        items.add(items.size.coerceAtMost(1), DetailItemVM(comment.nickname, comment.content) {})
    }

    /** Reads the book at chapter [index], or where reading stopped for -100. */
    private fun read(index: Int) = startActivity(ReadAt::class.java, Bundle().apply {
        // ReadAt gets the chapter index and the book object itself.
        putInt("index", index)
        putSerializable("bookCityBaseFg", book.get())
    })

    private fun openBook(b: Books.Book) = startActivity(DetailAt::class.java, Bundle().apply {
        // Only the id and this page's fromSource go along to the new detail page.
        putInt("bookId", b.book_id)
        putString("form", fromSource)
    })
}
