/*
 * Launches the app to its home screen through HomeKit and checks rules the home screen keeps. Back
 * finishes it only on a second press within a second. Events posted on RxBus or through
 * EventManager show or hide the badge dot on particular tabs. Two rewarded-video events extend the
 * ad-free time and mark today's rest dialog. Backing out of the reader offers another book. close
 * runs after each test, so the screens a test opened leave the static event bus before the next
 * one.
 */
package com.zalratec.vmnovel.home

import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.SPKey
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.RedDotFlagEvent
import com.zalratec.vmnovel.data.entity.RewardVideoCacheEvent
import com.zalratec.vmnovel.data.entity.UpdateBookFlagEvent
import com.zalratec.vmnovel.home.HomeKit.launchToHome
import com.zalratec.vmnovel.home.HomeKit.open
import com.zalratec.vmnovel.home.HomeKit.run
import com.zalratec.vmnovel.home.HomeKit.runUntil
import com.zalratec.vmnovel.home.HomeKit.serve
import com.zalratec.vmnovel.home.HomeKit.started
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.ui.activity.main.HomeAt
import com.zalratec.vmnovel.ui.activity.main.view.TabView
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import com.zalratec.vmnovel.utils.manager.EventManager
import me.goldze.mvvmhabit.bus.RxBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The home screen's rules: leaving with back, the tab badges, the rewards. */
@RunWith(RobolectricTestRunner::class)
class HomeRulesTest {
    @After
    fun close() = HomeKit.close()

    /**
     * A down and an up event together make one press of back.
     */
    private fun back(home: HomeAt) {
        home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    /**
     * The visibility of the badge dot inside the TabView with id [tab].
     */
    private fun flag(home: HomeAt, tab: Int) = home.findViewById<TabView>(tab).findViewById<View>(R.id.vTabFlag).visibility

    @Test
    fun backLeavesOnlyWhenPressedTwiceWithinASecond() {
        serve()
        val home = launchToHome()
        // The first press never finishes the screen.
        back(home)
        assertFalse(home.isFinishing)
        // 1100 ms of real time pass, longer than the one-second window, so the next press counts
        // as a first press again. The press after it falls inside the window and finishes the
        // screen.
        Thread.sleep(1100)
        back(home)
        assertFalse(home.isFinishing)
        back(home)
        assertTrue(home.isFinishing)
    }

    @Test
    fun badgesLandOnTheShelfAndMineTabs() {
        // In layout 4, tab2 is the shelf and tab5 is mine.
        serve(homeTab = "4")
        val home = launchToHome()
        // A shelved book flagged has_new, followed by UpdateBookFlagEvent, must light only the
        // shelf tab's dot.
        XsApp.getInstance().shuJiaList = listOf(Books.Book().apply { has_new = 1 })
        RxBus.getDefault().post(UpdateBookFlagEvent())
        run(100)
        assertEquals(View.VISIBLE, flag(home, R.id.tab2))
        assertEquals(View.GONE, flag(home, R.id.tab1))
        // Key "9" is set and a different key, "3", is cleared. The mine dot must stay visible, so
        // clearing another key does not hide it. Clearing "9" itself hides it.
        EventManager.postRedDotFlagEvent("9", true)
        RxBus.getDefault().post(RedDotFlagEvent("3", false))
        run(100)
        assertEquals(View.VISIBLE, flag(home, R.id.tab5))
        EventManager.postRedDotFlagEvent("9", false)
        run(100)
        assertEquals(View.GONE, flag(home, R.id.tab5))
    }

    @Test
    fun rewardedVideosGrantAdFreeTimeAndTodaysRest() {
        serve()
        launchToHome()
        // Together the two events must leave freeTime, in epoch seconds, at least 2700 s past now.
        // The 5 s of slack covers the time the test itself takes.
        RxBus.getDefault().post(RewardVideoCacheEvent("10"))
        RxBus.getDefault().post(RewardVideoCacheEvent("18"))
        run(100)
        assertTrue(XsApp.getInstance().freeTime >= System.currentTimeMillis() / 1000 + 2700 - 5)
        // The rest dialog's key carries today's day suffix, so the flag only applies to today.
        assertTrue(SPUtils.getInstance().getBoolean("readDailyRestDialog" + SPKey.daySuffix()))
        SPUtils.getInstance().remove("readDailyRestDialog" + SPKey.daySuffix()) // blankj's prefs outlive the test
    }

    @Test
    fun leavingTheReaderRecommendsAnotherBook() {
        serve()
        launchToHome()
        // A reader opened on book 1 with 3 chapters, left at once with back.
        open(ReadAt::class.java, Intent().putExtra(ReadAt.BOOK, Books.Book().apply { book_id = 1; chapter_count = 3 })).onBackPressed()
        runUntil("a book recommended") {
            // Waits for a showing dialog whose title is the recommendation title. The other
            // dialogs the app may show do not count.
            ShadowAlertDialog.getLatestAlertDialog()?.let { it.isShowing && shadowOf(it).title == "推荐阅读" } == true
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The book detail opened must be for a book other than 1. The default of 1 makes a missing
        // extra fail too.
        assertNotEquals(1, started(DetailAt::class.java).getIntExtra("BOOK_ID", 1))
    }
}
