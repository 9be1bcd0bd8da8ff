/*
 * Puts book 2 on the shelf, launches to home and opens the shelf tab, then checks the shelf's rows
 * and buttons. The buttons open history and book management, and removing the book in management
 * takes it off the shelf page. The API ad row must report its show and its click to the stub
 * server and open a book's detail. close after each test destroys the screens opened, including
 * the manage screen.
 */
package com.zalratec.vmnovel.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.home.HomeKit.launchToHome
import com.zalratec.vmnovel.home.HomeKit.reports
import com.zalratec.vmnovel.home.HomeKit.run
import com.zalratec.vmnovel.home.HomeKit.runUntil
import com.zalratec.vmnovel.home.HomeKit.serve
import com.zalratec.vmnovel.home.HomeKit.started
import com.zalratec.vmnovel.home.HomeKit.texts
import com.zalratec.vmnovel.ui.activity.bookmanage.BookManageAt
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.ui.activity.history.HistoryAt
import com.zalratec.vmnovel.ui.activity.main.bookrack.BookRackFg
import com.zalratec.vmnovel.ui.activity.main.view.TabView
import com.zalratec.vmnovel.utils.manager.ShujiaManager
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The shelf tab: its books, its buttons and its ad rows. */
@RunWith(RobolectricTestRunner::class)
class ShelfTest {
    @After
    fun close() = HomeKit.close()

    /**
     * The book is shelved before launch, so the shelf has it from the start. With the default
     * layout "1", tab1 is the shelf and fragments[0] is its page.
     */
    private fun shelf(): BookRackFg {
        serve()
        ShujiaManager.add(Books.Book().apply { book_id = 2; book_name = "星海孤舟" })
        val home = launchToHome()
        home.findViewById<TabView>(R.id.tab1).performClick()
        return home.fragments[0] as BookRackFg
    }

    @Test
    fun shelvedBookShowsAndTheButtonsOpenHistoryAndManage() {
        val shelf = shelf()
        runUntil("the shelved book shows") { "星海孤舟" in texts(shelf.requireView()) }
        shelf.binding.tvHistory.performClick()
        started(HistoryAt::class.java)
        shelf.binding.tvManage.performClick()
        val manage = HomeKit.open(BookManageAt::class.java, started(BookManageAt::class.java))
        run(200)
        // The action on the first managed row must take the book off the shelf. The shelf page,
        // still alive behind, must stop showing it within 200 ms.
        manage.findViewById<RecyclerView>(R.id.rvList).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(R.id.tvAction).performClick()
        run(200)
        assertFalse("星海孤舟" in texts(shelf.requireView()))
    }

    @Test
    fun apiAdRowReportsItsShowAndClickAndOpensItsBook() {
        val shelf = shelf()
        val rows = shelf.binding.rvBooks
        // The ad row is found by its text among the shelf rows.
        runUntil("the API ad row shows") { "好书推荐" in texts(rows) }
        // A type 0 report, meaning shown, for sdk id "6" with the tag "shelf".
        runUntil("its show reported") { reports(0, "6", tagId = "shelf").isNotEmpty() }
        // The row to click is the shelf child view whose texts include the ad's.
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }.first { "好书推荐" in texts(it) }
        row.performClick()
        started(DetailAt::class.java)
        // After the detail screen starts, a type 1 report, meaning clicked, must follow for the
        // same ad.
        runUntil("its click reported") { reports(1, "6", tagId = "shelf").isNotEmpty() }
    }
}
