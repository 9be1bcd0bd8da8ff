/*
 * Fetches the book named by the "BOOK_ID" extra (0 when absent). On a successful code it puts the
 * book's name in the title bar and adds an author line and the introduction as padded text rows to
 * the option list; otherwise the screen stays empty.
 */
package com.zalratec.vmnovel.ui.activity.detail

import android.widget.LinearLayout
import android.widget.TextView
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.BookDetailResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.utils.FunUtils

/** An audiobook's detail (DetailAt.start with isPlayer 1): its name, author and introduction from the server. */
class PlayerDetailAt : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.at_option_list

    override fun initView() {
        findViewById<TitleView>(R.id.titleView).apply {
            setLeftSrc(R.drawable.ic_login_back)
            setOnClickLeftListener { finish() }
        }
    }

    override fun initData() {
        BookApi.getInstance().getBookDetail(intent.getIntExtra("BOOK_ID", 0)).subscribe(object : SimpleEasySubscriber<BookDetailResp>() {
            override fun getClassType() = BookDetailResp::class.java

            override fun onSuccess(t: BookDetailResp) {
                // Both a null result and a failed code stop here, so nothing is added to the list.
                val b = t.result?.takeIf { FunUtils.isSuccess(t.code) } ?: return
                findViewById<TitleView>(R.id.titleView).setTitle(b.book_name)
                listOf("作者：" + b.author, b.intro).forEach {
                    findViewById<LinearLayout>(R.id.llList).addView(TextView(this@PlayerDetailAt).apply { text = it; setPadding(48, 24, 48, 24) })
                }
            }
        })
    }
}
