/*
 * Shows the reader's settings screen, where each row either toggles a saved reading option or
 * opens another screen to choose one. Toggle rows read their current value from PrefsManager or
 * SettingManager, save the inverted value, and redraw that row's open or closed icon. The
 * flip-mode and font rows open their own screens instead. Their descriptions are rebuilt in
 * onResume, so a choice made there shows up on return. initData must bind the views before the
 * switch icons are drawn.
 */
package com.zalratec.vmnovel.ui.activity.readsettings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.AtReadSettingsBinding
import com.zalratec.vmnovel.ui.activity.fontsettings.FontSettingsAt
import com.zalratec.vmnovel.ui.activity.readflipmodeselect.FlipModeActivity
import com.zalratec.vmnovel.ui.activity.settings.SettingsItemView
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.utils.ToastUtils
import com.zalratec.vmnovel.utils.manager.FontManager
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.zalratec.vmnovel.utils.manager.SettingManager
import me.goldze.mvvmhabit.base.BaseAt

class ReadSettingsAt : BaseAt<AtReadSettingsBinding, ReadSettingViewModel>(), View.OnClickListener {
    // data binding variable id of the view model
    override fun initVariableId(): Int {
        return 2
    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.at_read_settings
    }

    companion object {
        /**
         * Does nothing when activity is null; otherwise opens this screen from the given activity.
         */
        fun start(activity: Activity?) {
            activity?.apply {
                startActivity(Intent(activity, ReadSettingsAt::class.java))
            }
        }
    }

    /**
     * These stay null until initViews runs. Every update uses safe calls, so one that runs before
     * binding changes nothing.
     */
    private var titleView: TitleView? = null
    private var flipSv: SettingsItemView? = null
    private var volumeFlipSv: SettingsItemView? = null
    private var keepScreenOnSv: SettingsItemView? = null
    private var fontSv: SettingsItemView? = null
    private var fullScreenSv: SettingsItemView? = null
    private var screenRotationSv: SettingsItemView? = null


    /**
     * Styles 1 to 4 each get their own label. Any other stored value, such as 0 or 5, falls to the
     * no-animation label.
     */
    private fun updateFlipModeDesc() {

        if (PrefsManager.getFlipStyle() == 1) {
            flipSv?.setDesc("报纸")

        } else if (PrefsManager.getFlipStyle() == 2) {
            flipSv?.setDesc("仿真")
        } else if (PrefsManager.getFlipStyle() ==3) {
            flipSv?.setDesc("上下滚动")
        }else if (PrefsManager.getFlipStyle() ==4) {
            flipSv?.setDesc("上下翻页")
        } else {
            flipSv?.setDesc("无动画")
        }
    }

    /**
     * The font is read once before loading, so the name shown always matches the typeface passed
     * back. The row's description is then drawn in that font.
     */
    private fun updateFontDesc() {
        val font = FontManager.currentFont
        FontManager.loadFont(font) { typeface ->
            fontSv?.apply {
                setDescTypeface(typeface)
                setDesc(FontManager.getName(font))
            }
        }
    }

    /**
     * Each toggle row uses the same pattern: ic_status_open when the saved flag is true,
     * ic_status_close otherwise.
     */
    private fun updateFullScreenStatus() {
        if (SettingManager.getInstance().isFullScreenEnable) {
            fullScreenSv?.setRightSrc(R.drawable.ic_status_open)
        } else {
            fullScreenSv?.setRightSrc(R.drawable.ic_status_close)
        }
    }

    private fun updateKeepScreenStatus() {
        if (PrefsManager.isKeepScreenOn()) {
            keepScreenOnSv?.setRightSrc(R.drawable.ic_status_open)
        } else {
            keepScreenOnSv?.setRightSrc(R.drawable.ic_status_close)
        }
    }

    private fun updateScreenRotationStatus() {
        if (PrefsManager.isScreenRotationLock()) {
            screenRotationSv?.setRightSrc(R.drawable.ic_status_open)
        } else {
            screenRotationSv?.setRightSrc(R.drawable.ic_status_close)
        }
    }

    private fun updateVolumeFlipStatus() {
        if (SettingManager.getInstance().isVolumeFlipEnable) {
            volumeFlipSv?.setRightSrc(R.drawable.ic_status_open)
        } else {
            volumeFlipSv?.setRightSrc(R.drawable.ic_status_close)
        }
    }

    /**
     * These ids must match the cases in onClick, because all six rows share this activity as their
     * click listener and are told apart by id.
     */
    fun initViews() {
        flipSv =findViewById<SettingsItemView>(R.id.sv_flip)

        volumeFlipSv = findViewById<SettingsItemView>(R.id.sv_volume_flip)

        keepScreenOnSv = findViewById<SettingsItemView>(R.id.vw_creenKeepOn)

        fullScreenSv = findViewById<SettingsItemView>(R.id.sv_full_screen)

        screenRotationSv =findViewById<SettingsItemView>(R.id.sv_screen_rotation)

        fontSv = findViewById<SettingsItemView>(R.id.sv_font)
        titleView = findViewById<TitleView>(R.id.vw_title)

        flipSv?.setOnClickListener(this)
        volumeFlipSv?.setOnClickListener(this)
        keepScreenOnSv?.setOnClickListener(this)
        fullScreenSv?.setOnClickListener(this)
        screenRotationSv?.setOnClickListener(this)
        fontSv?.setOnClickListener(this)
        // The title's left action closes the screen without saving anything extra. Each toggle is
        // already saved at the moment it is clicked.
        titleView?.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })
    }

    /**
     * Covers only the four on/off rows. The flip and font descriptions are refreshed in onResume
     * instead.
     */
    fun refreshSwitches() {
        updateVolumeFlipStatus()
        updateFullScreenStatus()
        updateKeepScreenStatus()
        updateScreenRotationStatus()
    }

    override fun finish() {
        super.finish()
    }


    override fun initStatusBar() {

        ImmersionBar.with(this)
            .reset()
            .navigationBarEnable(false)
            .statusBarColor(R.color.white)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()

    }

    /**
     * initViews must come first; otherwise the fields are still null and refreshSwitches leaves
     * every icon unset.
     */
    override fun initData() {
        super.initData()
        initViews()
        refreshSwitches()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sv_flip -> {
                run {
                    FlipModeActivity.start(this@ReadSettingsAt)
                }

            }
            // Read, invert, save, then redraw, so the icon always reflects the value that was just
            // stored.
            R.id.sv_volume_flip -> run {
                val isEnable: Boolean = SettingManager.getInstance().isVolumeFlipEnable
                SettingManager.getInstance().saveVolumeFlipEnable(!isEnable)
                updateVolumeFlipStatus()
            }
            R.id.vw_creenKeepOn -> run {
                val keepScreenOn = !PrefsManager.isKeepScreenOn()
                PrefsManager.setKeepScreenOn(keepScreenOn)
                updateKeepScreenStatus()
            }
            // Only turning full screen on is blocked. Off with style 3 shows the toast and saves
            // nothing; on with style 3 is saved as off normally.
            R.id.sv_full_screen -> run {
                val isFullScreen = SettingManager.getInstance().isFullScreenEnable
                // flip style 3 is vertical scrolling
                if (!isFullScreen && PrefsManager.getFlipStyle() == 3) {
                    ToastUtils.showSingleLongToast("设置失败! 滚动翻书 不支持 全屏翻页")
                    return@run
                }
                SettingManager.getInstance().saveFullScreenEnable(!isFullScreen)
                updateFullScreenStatus()
            }
            R.id.sv_screen_rotation -> run {
                PrefsManager.setScreenRotationLock(!PrefsManager.isScreenRotationLock())
                updateScreenRotationStatus()
            }
            R.id.sv_font -> {
                FontSettingsAt.start(this@ReadSettingsAt)
            }
            else -> {
            }
        }
    }

    /**
     * This runs on first display and again after returning from FlipModeActivity or
     * FontSettingsAt. It picks up any flip style or font chosen there.
     */
    override fun onResume() {
        super.onResume()

        updateFontDesc()
        updateFlipModeDesc()
    }

    /**
     * Returns a fixed title string for this page.
     */
    override fun getPageTitle(): String {
        return "阅读设置页面"
    }
}
