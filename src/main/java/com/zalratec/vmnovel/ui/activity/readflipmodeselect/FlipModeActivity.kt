/*
 * Lists the five flip styles as tappable rows in llList and ticks the stored one. A tap stores
 * that row's style through PrefsManager and closes the screen. The rows are built once in
 * initView, so the tick shows the style that was stored when the screen opened.
 */
package com.zalratec.vmnovel.ui.activity.readflipmodeselect

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.utils.manager.PrefsManager

/** Picks the reader's page-turn style (PrefsManager flip style); the current one is ticked. */
class FlipModeActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.at_option_list

    override fun initView() {
        findViewById<TitleView>(R.id.titleView).apply {
            setTitle("翻页模式")
            setLeftSrc(R.drawable.ic_login_back)
            setOnClickLeftListener { finish() }
        }
        val list = findViewById<LinearLayout>(R.id.llList)
        MODES.forEach { (style, name) ->
            list.addView(TextView(this).apply {
                text = if (PrefsManager.getFlipStyle() == style) "$name  ✓" else name
                setPadding(48, 36, 48, 36)
                setOnClickListener {
                    PrefsManager.setFlipStyle(style)
                    finish()
                }
            })
        }
    }

    companion object {
        /**
         * Pairs of stored style value and label, in display order; value 0 is shown last.
         */
        private val MODES = listOf(1 to "报纸", 2 to "仿真", 3 to "上下滚动", 4 to "上下翻页", 0 to "无动画")

        fun start(activity: Activity) = activity.startActivity(Intent(activity, FlipModeActivity::class.java))
    }
}
