/*
 * Tests the reader's settings screen. open() builds a ReadAt for book1() and taps tvSettings. The
 * settings screen is then built from the intent the reader tried to start. Tests click
 * SettingsItemView rows and check SettingManager, PrefsManager or FontManager. For rows that open
 * another screen, the test builds that screen with next(), picks an entry, and calls
 * pause().resume() on the settings controller before the row's desc is checked.
 */
package com.zalratec.vmnovel.read

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.fontsettings.FontSettingsAt
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import com.zalratec.vmnovel.ui.activity.readflipmodeselect.FlipModeActivity
import com.zalratec.vmnovel.ui.activity.readsettings.ReadSettingsAt
import com.zalratec.vmnovel.ui.activity.settings.SettingsItemView
import com.zalratec.vmnovel.utils.FileUtils
import com.zalratec.vmnovel.utils.manager.FontManager
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.zalratec.vmnovel.utils.manager.SettingManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ReadSettingsTest {
    /**
     * This is kept as a controller rather than an activity, so the tests can pause and resume the
     * settings screen.
     */
    private lateinit var screen: ActivityController<ReadSettingsAt>
    /**
     * A getter, so every use reads the current activity from the controller.
     */
    private val settings get() = screen.get()

    /** The reader's settings, opened from the reader. */
    @Before
    fun open() {
        StubServer.get()
        // The reader is built from a bare Intent with only BOOK set, rather than through
        // started().
        val read = Robolectric.buildActivity(ReadAt::class.java, android.content.Intent().putExtra(ReadAt.BOOK, book1())).setup().get()
        read.findViewById<View>(R.id.tvSettings).performClick()
        screen = Robolectric.buildActivity(ReadSettingsAt::class.java, shadowOf(read).nextStartedActivity).setup()
    }

    private fun row(id: Int) = settings.findViewById<SettingsItemView>(id)

    @Test
    fun togglesPersist_fullScreenRefusedForScrolling() {
        // The value is read first, so only the flip is asserted, whatever it started as.
        val volume = SettingManager.getInstance().isVolumeFlipEnable
        row(R.id.sv_volume_flip).performClick()
        assertEquals(!volume, SettingManager.getInstance().isVolumeFlipEnable)
        row(R.id.vw_creenKeepOn).performClick()
        assertTrue(PrefsManager.isKeepScreenOn())
        row(R.id.sv_screen_rotation).performClick()
        assertTrue(PrefsManager.isScreenRotationLock())

        row(R.id.sv_flip).performClick()
        val flip = next(settings, FlipModeActivity::class.java)
        val modes = flip.findViewById<LinearLayout>(R.id.llList)
        (0 until modes.childCount).map { modes.getChildAt(it) as TextView }.first { it.text == "上下滚动" }.performClick()
        // Picking the scrolling entry stores flip style 3.
        assertEquals(3, PrefsManager.getFlipStyle())
        screen.pause().resume() // back from the screen it opened
        assertEquals("上下滚动", row(R.id.sv_flip).desc)

        // With flip style 3 in place, turning full screen on is refused. The setting stays false,
        // and a toast gives the reason.
        row(R.id.sv_full_screen).performClick()
        assertFalse(SettingManager.getInstance().isFullScreenEnable)
        assertEquals("设置失败! 滚动翻书 不支持 全屏翻页", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fontDownloadsFromStaticHost_thenSelects() {
        row(R.id.sv_font).performClick()
        val fonts = next(settings, FontSettingsAt::class.java)
        val list = fonts.findViewById<LinearLayout>(R.id.llList)
        // The row is looked up again on each use because its text changes, so it is matched by
        // name prefix only.
        fun row() = (0 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text.startsWith("方正新楷") }
        assertEquals("方正新楷  下载", row().text)
        // The first tap downloads. The wait ends when the label changes, and the saved font file
        // must then be non-empty.
        row().performClick()
        waitFor { row().text == "方正新楷  使用" }
        assertTrue(FileUtils.getFontFile(FontManager.FANGZHENG_XINKAI)!!.length() > 0)
        // The second tap selects the font. The label changes again, and FontManager.currentFont
        // becomes the new font.
        row().performClick()
        assertEquals("方正新楷  使用中", row().text)
        assertEquals(FontManager.FANGZHENG_XINKAI, FontManager.currentFont)
        screen.pause().resume() // back from the screen it opened
        assertEquals("方正新楷", row(R.id.sv_font).desc)
    }
}
