/*
 * Hosts one FreshRecyclerViewFg in flContainer and passes it the block id, the exposure tag, a
 * fixed source name and position 0 as arguments. The title bar's left button closes the screen.
 */
package com.zalratec.vmnovel.ui.activity.column

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.ui.commonfg.FreshRecyclerViewFg

/** A block's books ("blockId" extra), paged in a FreshRecyclerViewFg; "exposureTag" names who opened it. */
class ColumnAt : BaseActivity() {
    override fun getLayoutId() = R.layout.at_column

    override fun getPageTitle() = "栏目页面"

    override fun initView() {
        findViewById<TitleView>(R.id.mTitleBar).setOnClickLeftListener { finish() }
        // After recreation, the fragment manager restores the fragment already in flContainer, so
        // this check keeps a second one from being added on top.
        if (supportFragmentManager.findFragmentById(R.id.flContainer) != null) return
        val fg = FreshRecyclerViewFg()
        fg.arguments = Bundle().apply {
            // A missing blockId extra becomes 0, and a missing exposureTag becomes an empty
            // string. start sets only blockId, so a screen opened through it passes an empty tag.
            putInt("block_id", intent.getIntExtra("blockId", 0))
            putString("exposureTag", intent.getStringExtra("exposureTag") ?: "")
            putString("resource_from", "ColumnAt")
            putInt("position", 0)
        }
        supportFragmentManager.beginTransaction().add(R.id.flContainer, fg).commit()
    }

    companion object {
        fun start(context: Context, blockId: Int) {
            context.startActivity(Intent(context, ColumnAt::class.java).putExtra("blockId", blockId))
        }
    }
}
