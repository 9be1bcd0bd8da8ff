/*
 * The caller's current nickname arrives under the "content" extra and prefills etNickName. The
 * right button sends back the trimmed text under the same key, so surrounding spaces never reach
 * the caller and an all-space name comes back empty. The left button finishes without setting a
 * result.
 */
package com.zalratec.vmnovel.ui.activity.userinfo

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.commonViews.TitleView

/** Edits the nickname; "完成" hands the text back with result code 11 under "content". */
class ChangeNickNameAt : BaseActivity() {
    companion object {
        fun start(activity: Activity, requestCode: Int, current: String?) {
            activity.startActivityForResult(Intent(activity, ChangeNickNameAt::class.java).putExtra("content", current), requestCode)
        }
    }

    override fun getLayoutId(): Int = R.layout.at_change_nickname

    override fun getPageTitle(): String = "修改昵称页面"

    override fun initView() {
        val input = findViewById<EditText>(R.id.etNickName)
        input.setText(intent.getStringExtra("content"))
        val title = findViewById<TitleView>(R.id.titleView)
        title.setOnClickLeftListener { finish() }
        title.setOnClickRightListener {
            setResult(11, Intent().putExtra("content", input.text.toString().trim()))
            finish()
        }
    }
}
