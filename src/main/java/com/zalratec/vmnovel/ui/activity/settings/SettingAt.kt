/*
 * Settings screen that shows the app version and the Glide cache size, keeps a notification
 * checkbox in step with the system notification state, and persists a volume-page toggle. It also
 * shows or hides a logout entry based on the login type and the configured pay type. initData runs
 * setupViews first and then refreshVersion. onResume re-reads the notification state every time
 * the screen comes back, so a change made elsewhere is picked up on return.
 */
package com.zalratec.vmnovel.ui.activity.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.databinding.AtSettingBinding
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.ui.commonViews.loading.CustomDg
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.GlideCatchUtil
import com.zalratec.vmnovel.utils.manager.UserManager

import me.goldze.mvvmhabit.base.BaseAt

class SettingAt : BaseAt<AtSettingBinding, SettingViewModel>() {

    lateinit var dialog: CustomDg

    companion object Factory {

        /**
         * Takes any Context and starts the activity with a plain explicit Intent that carries no
         * extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingAt::class.java))
        }
    }

    override fun initContentView(savedInstanceState: Bundle?): Int = R.layout.at_setting

    override fun getPageTitle(): String = "设置页面"

    override fun initVariableId(): Int = 2


    /**
     * Dark theme leaves fitsSystemWindows unset. setupViews makes up for that with a manual top
     * margin on the title bar.
     */
    override fun initStatusBar() {
        if (FunUtils.isDarkTheme()) {
            ImmersionBar.with(this).reset().statusBarDarkFont(false).statusBarColor(R.color._2A313A).init()
        } else {
            ImmersionBar.with(this)
                    .reset()
                    .navigationBarEnable(false)
                    .statusBarColor(R.color.white)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(true)
                    .init()
        }
    }

    override fun initData() {
        super.initData()
        setupViews()

        refreshVersion()
    }

    override fun onResume() {
        super.onResume()
        // Detach the listener while syncing the state so the programmatic change does not open the system settings
        findViewById<CheckBox>(R.id.cb_setting_notify).setOnCheckedChangeListener(null)
        findViewById<CheckBox>(R.id.cb_setting_notify).isChecked = FunUtils.isNotificationEnabled(this)
        // Mirrors the checkbox into the global BookApi.is_push as 1 or 0, so other code sees the
        // state just read.
        BookApi.is_push = if (findViewById<CheckBox>(R.id.cb_setting_notify).isChecked) 1 else 0
        // Any user tap calls FunUtils.gotoSet whatever the new value is, and the value is not
        // stored. The next onResume resets the box to the real state.
        findViewById<CheckBox>(R.id.cb_setting_notify)
                .setOnCheckedChangeListener { buttonView, isChecked ->
                    FunUtils.gotoSet(this)
                }
    }


    /**
     * Also refreshes the cache size, so calling this one method updates both rows.
     */
    fun refreshVersion() {

        refreshCacheSize()
        findViewById<SettingsItemView>(R.id.vw_CodeSv).setDesc("v${AppUtils.getAppVersionName()}")
    }

    private fun refreshCacheSize() {
        findViewById<SettingsItemView>(R.id.vw_cleanSv).setDesc(GlideCatchUtil.getInstance().cacheSize)
    }

    fun setupViews() {

        // The dark branch of initStatusBar does not set fitsSystemWindows, so here the title
        // bar is pushed below the status bar by hand.
        if (FunUtils.isDarkTheme()) {
            findViewById<LinearLayout>(R.id.llContainer).setBackgroundResource(R.color._21272E)
            findViewById<TitleView>(R.id.title_bar).setLeftSrc(R.drawable.ic_login_back)
            findViewById<TitleView>(R.id.title_bar).setBackgroundColor(getResColor(R.color._2A313A))
            (findViewById<TitleView>(R.id.title_bar).layoutParams as LinearLayout.LayoutParams).topMargin = BarUtils.getStatusBarHeight()
        }

        findViewById<TitleView>(R.id.title_bar).setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })

        // The version row only shows text and has no right-side indicator.
        findViewById<SettingsItemView>(R.id.vw_CodeSv).setRightVisiablity(View.INVISIBLE)

        if (UserManager.isPsdLogin()) {
            val data = XsApp.getInstance().getSysInitBean()
            // A missing init bean or sys_conf falls back to 1. The logout entry then stays visible
            // for a password login and is hidden only when the pay type is exactly 4.
            val check_pay_type = data?.sys_conf?.app_pay_type ?: 1
            if (check_pay_type != 4) {
                findViewById<TextView>(R.id.tv_setting_login_out).visibility = View.VISIBLE
                // Runs only when the logout entry is shown.
                FunUtils.syncShuJia(null)
            } else {
                findViewById<TextView>(R.id.tv_setting_login_out).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.tv_setting_login_out).visibility = View.GONE
        }

        // A key that was never stored counts as true, so the toggle starts on.
        if (SPUtils.getInstance().getBoolean("volumePage", true)) {
            findViewById<CheckBox>(R.id.cbVolumePage).setChecked(true)
            findViewById<CheckBox>(R.id.cbVolumePage).setText("已打开")
        } else {
            findViewById<CheckBox>(R.id.cbVolumePage).setChecked(false)
            findViewById<CheckBox>(R.id.cbVolumePage).setText("已关闭")
        }

        // The listener is attached after the initial setChecked, so loading the saved value
        // neither writes it back nor resets the label.
        findViewById<CheckBox>(R.id.cbVolumePage).setOnCheckedChangeListener { buttonView, isChecked ->

            SPUtils.getInstance().put("volumePage", isChecked)
            findViewById<CheckBox>(R.id.cbVolumePage).setText(if (isChecked) "已打开" else "已关闭")
        }

    }
}
