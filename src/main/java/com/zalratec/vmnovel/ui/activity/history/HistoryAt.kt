/*
 * Shows HistoryManager's local entries at once. For a logged-in user it then sends the new and
 * deleted entries to the server and shows the local list again when the sync completes. A failed
 * sync is only logged, and the local list stays on screen.
 */
package com.zalratec.vmnovel.ui.activity.history

import android.content.Context
import android.content.Intent
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.History
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import com.zalratec.vmnovel.utils.MLog
import com.zalratec.vmnovel.utils.manager.HistoryManager
import com.zalratec.vmnovel.utils.manager.UserManager

/** The reading history (HistoryManager), last read first, in step with the server's; a row goes on reading. */
open class HistoryAt : BaseActivity() {
    private val adapter = BookRowAdp<History>(null) { Triple(it.book_cover, it.book_name, it.chapter_name) }
    /**
     * Open so that a subclass can show another title; the same value is passed to
     * ReadAt.startAtChapter.
     */
    open val screenTitle = "阅读历史"

    override fun getLayoutId() = R.layout.at_book_list

    override fun initView() {
        initBookList(screenTitle, adapter)
        adapter.setOnItemClickListener { _, _, position ->
            val h = adapter.data[position]
            // ReadAt gets a Book built from the history row's id, name and cover only.
            val book = Books.Book().apply { book_id = h.book_id; book_name = h.book_name; book_cover = h.book_cover }
            ReadAt.startAtChapter(this, book, h.chapter_index, screenTitle)
        }
    }

    override fun initData() {
        adapter.replaceData(HistoryManager.getAll())
        if (UserManager.isLogin()) HistoryManager.syncWithServer(HistoryManager.getNew(), HistoryManager.getDeleted())
            .subscribe({ adapter.replaceData(HistoryManager.getAll()) }, { MLog.e("history sync: ${it.message}") })
    }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, HistoryAt::class.java))
    }
}
