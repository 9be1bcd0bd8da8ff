package com.zalratec.vmnovel.ui.activity.history

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.utils.imgloader.ImgLoader

/** Rows of the book list screens: cover, name, a line of detail ([row] gives the three) and an [action] button. */
class BookRowAdp<T>(private val action: String?, private val row: (T) -> Triple<String?, String?, String?>) :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.it_book_row) {
    override fun convert(helper: BaseViewHolder, item: T) {
        val (cover, name, desc) = row(item)
        ImgLoader.loadBookCover(helper.getView(R.id.ivCover), cover)
        helper.setText(R.id.tvName, name).setText(R.id.tvDesc, desc).setText(R.id.tvAction, action)
        if (action != null) helper.addOnClickListener(R.id.tvAction)
    }
}

/** Sets up at_book_list: the title with a back button, and the list with "暂无数据" while it is empty. */
fun BaseActivity.initBookList(title: String, adapter: BookRowAdp<*>) {
    findViewById<TitleView>(R.id.titleView).run {
        setTitle(title)
        setOnClickLeftListener { finish() }
    }
    val list = findViewById<RecyclerView>(R.id.rvList)
    list.layoutManager = LinearLayoutManager(this)
    adapter.bindToRecyclerView(list)
    adapter.setEmptyView(layoutInflater.inflate(R.layout.vw_no_data, list, false))
}
