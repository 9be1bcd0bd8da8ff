package com.zalratec.vmnovel.ui.activity.read

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.Books

/** The reader: a book's chapters from the server, one page at a time. */
class ReadAt : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.at_read

    companion object {
        const val BOOK = "book"
        const val CHAPTER = "chapter"
        const val FROM_SOURCE = "fromSource"

        /** Opens [book] where its reading stopped (its first chapter if never read). */
        @JvmStatic
        fun start(ctx: Context, book: Books.Book, fromSource: String) = startAtChapter(ctx, book, -1, fromSource)

        /** Opens [book] at chapter [index] (from 0); -1 goes on where reading stopped. */
        @JvmStatic
        fun startAtChapter(ctx: Context, book: Books.Book, index: Int, fromSource: String?) {
            ctx.startActivity(Intent(ctx, ReadAt::class.java).putExtra(BOOK, book).putExtra(CHAPTER, index)
                .putExtra(FROM_SOURCE, fromSource ?: ""))
        }

        /** Back from listening: the listen screen was opened with the reader's extras, so the same book goes on. */
        @JvmStatic
        fun startFromListen(context: Activity) {
            context.startActivity(Intent(context, ReadAt::class.java).putExtras(context.intent).putExtra(CHAPTER, -1))
        }

        /** Period of the automatic page turn in ms (SkipView counts it down). */
        @JvmStatic
        fun getAutoTurnDuration(): Long = 5000
    }
}
