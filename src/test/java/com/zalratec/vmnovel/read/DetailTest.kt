/*
 * Tests the book detail screen against StubServer. Each test opens DetailAt from a plain host
 * activity through started() and waits with waitFor until the view model holds the server data.
 * RecyclerViews are then laid out by hand so their rows can be read. Clicking a row starts another
 * screen, which next() builds from the last started intent and checks by class.
 */
package com.zalratec.vmnovel.read

import android.app.Activity
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DetailTest {
    /**
     * Runs before every test. The returned server is not kept, so only the effect of the call
     * matters here.
     */
    @Before
    fun server() {
        StubServer.get()
    }

    /**
     * Robolectric never draws, so a list has no children until it is measured and laid out by
     * hand. measure(0, 0) passes UNSPECIFIED specs, and a 1000 by 5000 box fits the few rows used
     * here. A row without tvTitle yields "", which is why the header shows up as an empty first
     * entry.
     */
    private fun RecyclerView.texts(): List<String> {
        measure(0, 0)
        layout(0, 0, 1000, 5000)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.tvTitle)?.text?.toString() ?: "" }
    }

    /**
     * This sees only laid-out children, so texts() must run first. first() throws if no row has
     * the title, failing the test there.
     */
    private fun RecyclerView.click(title: String) {
        (0 until childCount).map { getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvTitle)?.text == title }.performClick()
    }

    @Test
    fun showsServerBookAndChapters_readOpensReaderAtChapter() {
        val detail = started(DetailAt::class.java) { DetailAt.start(it, 1, "test") }
        val main = detail.binding.inMainContainer
        // Both counts must reach 3 before layout. Items holds the header plus the two related
        // books, which is the three-entry list asserted below.
        waitFor { detail.viewModel.chapters.size == 3 && detail.viewModel.items.size == 3 }
        // This first layout only makes getChildAt(0) exist for the next line.
        main.rvContent.texts()
        assertEquals("山河旧梦", main.rvContent.getChildAt(0).findViewById<TextView>(R.id.tvBookName).text)
        assertEquals(listOf("", "星海孤舟", "刀剑江湖录"), main.rvContent.texts())

        detail.findViewById<View>(R.id.tvCatalog).performClick()
        repeat(3) { // the drawer slides in on frames, which nothing draws here
            // Each pass moves the fake clock 400 ms and then lets the drawer take one scroll step;
            // three passes leave it open.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
            detail.binding.drawerLayout.computeScroll()
        }
        assertTrue(detail.binding.drawerLayout.isDrawerOpen(Gravity.END))
        val catalog = detail.binding.inChapterContainer.rvCatalog
        assertEquals(listOf("第一章 离乡", "第二章 渡口", "第三章 故人"), catalog.texts())
        catalog.click("第二章 渡口")
        // Clicking the second chapter starts ReadAt with CHAPTER 1, so catalog positions count
        // from 0.
        val read = next(detail, ReadAt::class.java)
        assertEquals(1, read.intent.getIntExtra(ReadAt.CHAPTER, -1))
        assertEquals(1, read.book.book_id)

        detail.findViewById<View>(R.id.tvRead).performClick()
        // tvRead starts the reader with CHAPTER -1, unlike any catalog index. The default 0 makes
        // a missing extra fail the assert.
        assertEquals(-1, shadowOf(detail).nextStartedActivity.getIntExtra(ReadAt.CHAPTER, 0))
    }

    @Test
    fun relatedBookOpensItsDetail_lastShortPageEndsLoadMore() {
        val detail = started(DetailAt::class.java) { DetailAt.start(it, 3, "test") }
        // Book 3 gives only two items, and load more is already off after that first page.
        waitFor { detail.viewModel.items.size == 2 }
        assertEquals(false, detail.viewModel.uiChange.enableLoadMore.value)
        detail.binding.inMainContainer.rvContent.texts()
        // The related book opens a new DetailAt with BOOK_ID 5. It keeps fromSource "test" and
        // then loads its own book name.
        detail.binding.inMainContainer.rvContent.click("春日来信")
        val other = next(detail, DetailAt::class.java)
        assertEquals(5, other.intent.getIntExtra("BOOK_ID", 0))
        assertEquals("test", other.viewModel.fromSource)
        // book holds an untyped value, so it is cast to Books.Book?. The wait stays false until
        // the load sets the name.
        waitFor { (other.viewModel.book.get() as Books.Book?)?.book_name == "春日来信" }
    }

    @Test
    fun aClosedDetailLeavesNothingWatchingItsViewModel_detailsShareOneRepository() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DetailAt.start(host, 1, "test")
        // The first detail is built as a controller so it can be driven through pause, stop and
        // destroy; the second exists only to compare repositories.
        val controller = Robolectric.buildActivity(DetailAt::class.java, shadowOf(host).nextStartedActivity).setup()
        val other = started(DetailAt::class.java) { DetailAt.start(it, 3, "test") }
        assertSame(controller.get().viewModel.repository, other.viewModel.repository)
        val ui = controller.get().viewModel.uiChange
        controller.pause().stop().destroy()
        // After destroy, none of the four uiChange fields may still report observers.
        assertFalse(listOf(ui.drawerLockMode, ui.catalogReversed, ui.openCatalog, ui.enableLoadMore).any { it.hasObservers() })
    }
}
