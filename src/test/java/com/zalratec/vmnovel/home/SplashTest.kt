/*
 * Drives the launch screen under Robolectric through HomeKit. Each test sets what is served,
 * launches or opens a screen, and then checks which screen starts next and which reports were
 * recorded. Reports that can come in after the launch call returns are polled with runUntil, so
 * the test does not fail before they arrive. HomeKit.close() is called after every test.
 */
package com.zalratec.vmnovel.home

import android.view.View
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.FindBookEvent
import com.zalratec.vmnovel.home.HomeKit.reports
import com.zalratec.vmnovel.home.HomeKit.run
import com.zalratec.vmnovel.home.HomeKit.runUntil
import com.zalratec.vmnovel.home.HomeKit.serve
import com.zalratec.vmnovel.home.HomeKit.started
import com.zalratec.vmnovel.ui.activity.launch.LaunchAt
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.ui.activity.main.HomeAt
import com.zalratec.vmnovel.ui.activity.settings.A_WebView
import com.zalratec.vmnovel.ui.activity.userPrefs.UserPrefsAt
import com.zalratec.vmnovel.utils.manager.PrefsManager
import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.bus.RxBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** The splash, for each splash ad the server can give, moves on to the home screen. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @After
    fun close() = HomeKit.close()

    /**
     * The splash type is handed to serve before launch, so the screen that is launched sees that
     * type from its start; the countdown test passes an empty type.
     */
    private fun splash(type: String): ActivityController<LaunchAt> {
        serve(splash = type)
        return HomeKit.launch()
    }

    /** An SDK's splash (merchant [sdkId]) is asked for, shown, and ends in the home screen. */
    private fun sdkSplashGoesHome(sdkId: String) {
        // get() returns the launch activity itself. The home screen must already be started and
        // the splash finishing at this point, before any report is awaited.
        val splash = splash(sdkId).get()
        started(HomeAt::class.java)
        assertTrue(splash.isFinishing)
        // The first report is polled because it may arrive late. Once it is there, the second kind
        // is asserted directly for the same merchant id and the same "1".
        runUntil("splash reports") { reports(0, sdkId, "1").isNotEmpty() }
        assertTrue(reports(2, sdkId, "1").isNotEmpty())
    }

    /**
     * The three SDK tests differ only in the merchant id passed in: "3", "2" and "10".
     */
    @Test
    fun gdtSplash() = sdkSplashGoesHome("3")

    @Test
    fun pangleSplash() = sdkSplashGoesHome("2")

    @Test
    fun moqiSplash() = sdkSplashGoesHome("10")

    @Test
    fun countdownTakesABookPushedMeanwhileToItsDetail() {
        // The event is posted before any home screen exists. Opening home afterwards must still
        // carry book 2 on to DetailAt, read back from its BOOK_ID extra, where the default 0 would
        // mean the extra is missing.
        splash("")
        RxBus.getDefault().post(FindBookEvent(2))
        val home = started(HomeAt::class.java)
        HomeKit.open(HomeAt::class.java, home)
        assertEquals(2, started(DetailAt::class.java).getIntExtra("BOOK_ID", 0))
    }

    @Test
    fun chosenBooksAreKeptThenHome() {
        // serve() is called with defaults and the prefs screen is opened directly. One tvGirl tap
        // must both start home and leave PrefsManager reporting category sex 2.
        serve()
        HomeKit.open(UserPrefsAt::class.java, null).findViewById<View>(R.id.tvGirl).performClick()
        started(HomeAt::class.java)
        assertEquals(2, PrefsManager.getCateSex())
    }

    @Test
    fun ownAdIsShownAndItsTapOpensItsPageThenHome() {
        val controller = splash("6")
        val splash = controller.get()
        // The ad image loads asynchronously, so visibility is polled before the tap.
        runUntil("API splash shown") { splash.binding.ivAd.visibility == View.VISIBLE }
        splash.binding.ivAd.performClick()
        val page = started(A_WebView::class.java)
        // The web page gets its address in START_ARG, and only its path ending is checked.
        assertTrue(page.getStringExtra(BaseViewModel.START_ARG)!!.endsWith("/static/h5/about.html"))
        // Five seconds pass while the page is on top, and the splash must not finish meanwhile.
        // Only pause().resume(), as when coming back from the page, moves it on to home.
        run(5000)
        assertFalse(splash.isFinishing)
        controller.pause().resume()
        started(HomeAt::class.java)
        // The click report and the show report both use merchant "6" with the tag "splash". The
        // click report is polled first, then the show report is checked.
        runUntil("click reported") { reports(1, "6", tagId = "splash").isNotEmpty() }
        assertTrue(reports(0, "6", tagId = "splash").isNotEmpty())
    }
}
