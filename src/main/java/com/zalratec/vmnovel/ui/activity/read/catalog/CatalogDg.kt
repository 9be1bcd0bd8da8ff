package com.zalratec.vmnovel.ui.activity.read.catalog

import android.app.Activity
import android.app.Dialog
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.zalratec.vmnovel.data.entity.Chapter
import com.zalratec.vmnovel.data.entity.ChapterListResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber

/** The catalog as a dialog (DetailAt under the app id that asks for it): the chapters, a tap picks one. */
class CatalogDg(activity: Activity) : Dialog(activity) {
    private val titleView = TextView(activity).apply { setPadding(48, 32, 48, 32); textSize = 18f }
    private val adapter = ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1)
    val catalogModel = CatalogModel()

    init {
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleView)
            addView(ListView(activity).apply {
                adapter = this@CatalogDg.adapter
                setOnItemClickListener { _, _, position, _ -> catalogModel.onChapterClick?.invoke(this@CatalogDg, position + catalogModel.start) }
            })
        })
    }

    fun showCatalog(title: String?) {
        titleView.text = title
        show()
    }

    /** What the catalog shows: a book's chapters from [start] on, and what a tap on one does. */
    inner class CatalogModel {
        internal var start = 0
        internal var onChapterClick: ((Dialog, Int) -> Unit)? = null

        /** The chapter price; this plain catalog shows none. */
        fun setWordCoin(coin: Int) {}

        /** The book comes again with loadCatalog. */
        fun setBookId(id: Int?) {}

        /** [click] gets the dialog and the chapter's index. */
        fun setOnChapterClick(click: (Dialog, Int) -> Unit) { onChapterClick = click }

        /** [source] is where a local book's chapters are; server books have none. */
        fun loadCatalog(bookId: Int, start: Int, source: String?) {
            this.start = start
            BookApi.getInstance().getChapterList(bookId).subscribe(object : SimpleEasySubscriber<ChapterListResp>() {
                override fun getClassType() = ChapterListResp::class.java

                override fun onSuccess(t: ChapterListResp) {
                    adapter.addAll(t.result.orEmpty().drop(start).map(Chapter::chapter_name))
                }
            })
        }
    }
}
