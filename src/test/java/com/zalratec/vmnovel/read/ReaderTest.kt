/*
 * Tests ReadAt against StubServer with book1(). It covers chapter text and saved progress, the
 * failure panel and retry, ad pages between chapters, a day freed of ads, and auto turning. Each
 * test opens the reader through started() and waits with waitFor for text, then reads views by id.
 * The ad tests first load the server config with loadSysInit and preload feeds through the ad
 * managers.
 */
package com.zalratec.vmnovel.read

import android.view.View
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.SPKey
import com.zalratec.vmnovel.data.entity.ReLoadChapterEvent
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import com.zalratec.vmnovel.utils.manager.AdManagerCSJ
import com.zalratec.vmnovel.utils.manager.AdManagerGDT
import com.zalratec.vmnovel.utils.manager.BookCacheRecordManager
import com.zalratec.vmnovel.utils.manager.HistoryManager
import com.zalratec.vmnovel.utils.manager.BookReadScheduleManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner
import org.greenrobot.eventbus.EventBus
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ReaderTest {
    /**
     * Today's pref key. When it is set to true, the ad page is dropped, as the rewarded-video test
     * shows.
     */
    private val rest = "readDailyRestDialog" + SPKey.daySuffix()

    /** The server, and a day not freed of ads (blankj's SPUtils keeps its prefs across tests). */
    @Before
    fun server() {
        StubServer.get()
        SPUtils.getInstance().remove(rest)
    }

    private fun ReadAt.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both read as not shown.
     */
    private fun ReadAt.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun readsChapterTextFromServer_savesAndRestoresProgress() {
        val read = started(ReadAt::class.java) { ReadAt.startAtChapter(it, book1(), 1, "test") }
        waitFor { read.text(R.id.tvPage).isNotEmpty() }
        assertEquals("第二章 渡口", read.text(R.id.tvChapterName))
        assertEquals("渡口的老人说，河的那边有他要找的人。", read.text(R.id.tvPage))
        assertEquals(View.GONE, read.findViewById<View>(R.id.pbLoading).visibility)
        // Progress, the cache record and the history entry are all written on the first load, each
        // keyed by book id 1.
        assertEquals(1, BookReadScheduleManager.getByBookId(1)!!.chapter)
        assertNotNull(BookCacheRecordManager.getByBookId(1))
        assertEquals("第二章 渡口", HistoryManager.getAll().single { it.book_id == 1 }.chapter_name)

        // A tap at 90% of the page width moves on, here to chapter index 2, which the saved
        // progress then records.
        read.findViewById<View>(R.id.tvPage).dispatchTouchEvent(tap(read, 0.9f))
        waitFor { read.text(R.id.tvChapterName) == "第三章 故人" }
        assertEquals(2, BookReadScheduleManager.getByBookId(1)!!.chapter)

        // start without a chapter resumes at the saved index 2, so the third chapter's text is
        // shown.
        val again = started(ReadAt::class.java) { ReadAt.start(it, book1(), "test") }
        waitFor { again.text(R.id.tvPage).isNotEmpty() }
        assertEquals("多年以后，他在城门下认出了故人。", again.text(R.id.tvPage))
    }

    @Test
    fun failedChapterShowsFailurePanel_retryLoadsIt() {
        val http = StubServer.get().http
        // HttpServer routes each request to the longest matching context path. So this handler
        // answers chapter requests with 503 and no body (length -1) until it is removed.
        http.createContext("/api/book/chapter") { it.sendResponseHeaders(503, -1); it.close() }
        try {
            val read = started(ReadAt::class.java) { ReadAt.startAtChapter(it, book1(), 0, "test") }
            waitFor { read.shown(R.id.llLoadFail) }
            assertEquals("", read.text(R.id.tvPage))
            http.removeContext("/api/book/chapter")
            read.findViewById<View>(R.id.tvRetry).performClick()
            waitFor { read.text(R.id.tvPage).isNotEmpty() }
            assertEquals(View.GONE, read.findViewById<View>(R.id.llLoadFail).visibility)
            assertEquals("第一章 离乡", read.text(R.id.tvChapterName))
        } finally {
            // removeContext throws when the context was already removed inside the try, so
            // runCatching keeps that from failing the test.
            runCatching { http.removeContext("/api/book/chapter") }
        }
    }

    @Test
    fun adPagesAfterChapters_byDayAndNightMerchant() {
        // The ad merchants come from the server config, so it is loaded before the reader opens.
        loadSysInit()
        val read = started(ReadAt::class.java) { ReadAt.startAtChapter(it, book1(), 0, "test") }
        AdManagerGDT.preloadFeed(read, "3")
        AdManagerCSJ.preLoadAdView(read, "9")
        // The wait covers the page text and both preloaded feeds, merchant "3" and merchant "9".
        waitFor { read.text(R.id.tvPage).isNotEmpty() && AdManagerGDT.gdtReadFeed.isNotEmpty() && AdManagerCSJ.feedAds["9"].orEmpty().isNotEmpty() }
        // 1/2 means the chapter's one text page plus one ad page.
        assertEquals("1/2", read.text(R.id.tvProgress))
        val gdtAd = AdManagerGDT.gdtReadFeed[0].adView

        // One turn lands on the ad page. Its page text is empty, and the first preloaded feed of
        // merchant "3" is hosted in flViewContainer.
        read.turnPage(1)
        waitFor { read.shown(R.id.tvContinueRead) }
        assertEquals("", read.text(R.id.tvPage))
        assertSame(gdtAd, read.findViewById<ViewGroup>(R.id.flViewContainer).getChildAt(0))
        assertTrue(read.shown(R.id.flViewContainer) && read.shown(R.id.llFreeAd))

        // Continue reading goes on to chapter index 1 and hides both ad containers.
        read.findViewById<View>(R.id.tvContinueRead).performClick()
        waitFor { read.text(R.id.tvChapterName) == "第二章 渡口" && !read.shown(R.id.tvContinueRead) }
        assertFalse(read.shown(R.id.flViewContainer) || read.shown(R.id.llFreeAd))

        val csjAd = AdManagerCSJ.feedAds["9"]!![0]
        // In night mode the next ad page hosts merchant "9"'s first preloaded view instead.
        read.findViewById<View>(R.id.tvNight).performClick()
        read.turnPage(1)
        waitFor { read.shown(R.id.tvContinueRead) }
        assertSame(csjAd, read.findViewById<ViewGroup>(R.id.flViewContainer).getChildAt(0))
    }

    @Test
    fun dayFreedOfAdsByRewardedVideo_dropsTheAdPage() {
        loadSysInit()
        val read = started(ReadAt::class.java) { ReadAt.startAtChapter(it, book1(), 0, "test") }
        // Waiting for 1/2 first shows that the ad page is counted before the flag is set.
        waitFor { read.text(R.id.tvProgress) == "1/2" }
        SPUtils.getInstance().put(rest, true)
        try {
            // Progress is checked right after the post with no wait. With the flag set, the reload
            // drops the ad page to 1/1, and the next turn goes straight to chapter index 1.
            EventBus.getDefault().post(ReLoadChapterEvent())
            assertEquals("1/1", read.text(R.id.tvProgress))
            read.turnPage(1)
            waitFor { read.text(R.id.tvChapterName) == "第二章 渡口" }
        } finally {
            SPUtils.getInstance().remove(rest)
        }
    }

    @Test
    fun autoTurnRingTurnsThePageUntilStopped() {
        val read = started(ReadAt::class.java) { ReadAt.startAtChapter(it, book1(), 0, "test") }
        waitFor { read.text(R.id.tvChapterName) == "第一章 离乡" }
        val ring = read.findViewById<View>(R.id.svAutoTurn)
        ring.performClick()
        // Idling one auto-turn duration plus 200 ms lets a single turn fire, from chapter index 0
        // to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ReadAt.getAutoTurnDuration() + 200))
        waitFor { read.text(R.id.tvChapterName) == "第二章 渡口" }
        // A second tap stops auto turning. Two more durations then pass with no change of chapter.
        ring.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ReadAt.getAutoTurnDuration() * 2))
        assertEquals("第二章 渡口", read.text(R.id.tvChapterName))
    }

    private fun tap(read: ReadAt, x: Float): android.view.MotionEvent {
        val page = read.findViewById<View>(R.id.tvPage)
        // This is an ACTION_UP at x = page width times the fraction and 10 px from the top, with
        // down and event times 0, dispatched by the caller to tvPage.
        return android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, page.width * x, 10f, 0)
    }
}
