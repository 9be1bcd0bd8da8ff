/*
 * Lists the shelf's books with one action button per row. A tap on that button removes the book
 * through ShujiaManager and reloads the list from the app's shelf list. initView sets up the list
 * and the listener, and initData fills the list.
 */
package com.zalratec.vmnovel.ui.activity.bookmanage

import android.content.Context
import android.content.Intent
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.ui.activity.history.BookRowAdp
import com.zalratec.vmnovel.ui.activity.history.initBookList
import com.zalratec.vmnovel.utils.manager.ShujiaManager

/** The shelf's books, each with 移除 (ShujiaManager). */
class BookManageAt : BaseActivity() {
    /**
     * The lambda picks each book's cover, name and author as the three values its row shows.
     */
    private val adapter = BookRowAdp<Books.Book>("移除") { Triple(it.book_cover, it.book_name, it.author) }

    override fun getLayoutId() = R.layout.at_book_list

    override fun initView() {
        initBookList("书架管理", adapter)
        adapter.setOnItemChildClickListener { _, _, position ->
            ShujiaManager.remove(adapter.data[position].book_id)
            adapter.replaceData(XsApp.getInstance().shuJiaList)
        }
    }

    override fun initData() = adapter.replaceData(XsApp.getInstance().shuJiaList)

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, BookManageAt::class.java))
    }
}
