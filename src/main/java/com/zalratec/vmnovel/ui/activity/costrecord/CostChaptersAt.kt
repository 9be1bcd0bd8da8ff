/*
 * Lists the chapters the server reports as bought. start opens the screen, initView binds the list
 * and its empty view, and initData then fetches once and replaces the adapter's rows with the
 * answer. A null result leaves the list as it was, so the empty view's text keeps showing.
 */
package com.zalratec.vmnovel.ui.activity.costrecord

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.Chapter
import com.zalratec.vmnovel.data.entity.ChapterListResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.commonViews.TitleView

/** The consumption record: the chapters the user bought, from the server. */
class CostChaptersAt : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CostChaptersAt::class.java))
        }
    }

    /**
     * Each row uses the platform's one-line item layout, showing the book id and then the chapter
     * name: book 12 with chapter "第一章" gives "书籍12  第一章".
     */
    private val adapter = object : BaseQuickAdapter<Chapter, BaseViewHolder>(android.R.layout.simple_list_item_1) {
        override fun convert(helper: BaseViewHolder, item: Chapter) {
            helper.setText(android.R.id.text1, "书籍${item.book_id}  ${item.chapter_name}")
        }
    }

    override fun getLayoutId(): Int = R.layout.at_cost_chapters

    override fun getPageTitle(): String = "消费记录"

    override fun initView() {
        findViewById<TitleView>(R.id.titleView).setOnClickLeftListener { finish() }
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(list)
        // The view is inflated with no parent and its text is set in place; the adapter shows it
        // while there are no rows.
        adapter.emptyView = View.inflate(this, R.layout.vw_no_data, null).apply {
            findViewById<TextView>(R.id.tv_no_data).text = "暂无消费记录"
        }
    }

    override fun initData() {
        BookApi.getInstance().costChapters.subscribe(object : SimpleEasySubscriber<ChapterListResp>() {
            override fun getClassType() = ChapterListResp::class.java

            override fun onSuccess(t: ChapterListResp) {
                t.result?.let { adapter.replaceData(it) }
            }
        })
    }
}
