/*
 * Two buttons store the category gender through PrefsManager, 1 for tvBoy and 2 for tvGirl, then
 * open HomeAt.
 */
package com.zalratec.vmnovel.ui.activity.userPrefs

import android.content.Context
import android.content.Intent
import android.view.View
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.main.HomeAt
import com.zalratec.vmnovel.utils.manager.PrefsManager

/** The reader picks the books they like (the category gender: 1 male, 2 female); then the home screen. */
class UserPrefsAt : BaseActivity() {
    override fun getLayoutId() = R.layout.at_user_prefs

    override fun initListener() {
        findViewById<View>(R.id.tvBoy).setOnClickListener { choose(1) }
        findViewById<View>(R.id.tvGirl).setOnClickListener { choose(2) }
    }

    private fun choose(sex: Int) {
        PrefsManager.setCateSex(sex)
        startActivity(Intent(this, HomeAt::class.java))
        // Finishing after launching HomeAt keeps this screen off the back stack, so back does not
        // return to the choice.
        finish()
    }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, UserPrefsAt::class.java))
    }
}
