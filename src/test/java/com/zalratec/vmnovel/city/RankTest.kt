/*
 * Opens ClassifyRankAt with a typeId extra and checks which fragment it puts in flContainer and
 * what that fragment lists once the stub server answers. For typeId 4, the tmp_rank value in the
 * app's sysInitBean picks the fragment: "1" gives RankFg, "2" Rank2Fg, "3" Rank3Fg and "4"
 * Rank4Fg. typeId 8 gives Classify5Fg. startServer runs before each test, and page() sets the mode
 * before the activity exists. blocks() reads the blocks from any list whose adapter is a
 * Rank4Fg.MultiAdapter.
 */
package com.zalratec.vmnovel.city

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.ui.activity.classify.ClassifyRankAt
import com.zalratec.vmnovel.ui.activity.column.ColumnAt
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityFg
import com.zalratec.vmnovel.ui.activity.main.classify.ClassifyFg
import com.zalratec.vmnovel.ui.activity.main.classify.Classify5Fg
import com.zalratec.vmnovel.ui.activity.main.rank.Rank2Fg
import com.zalratec.vmnovel.ui.activity.main.rank.Rank3Fg
import com.zalratec.vmnovel.ui.activity.main.rank.Rank4Fg
import com.zalratec.vmnovel.ui.activity.main.rank.RankFg
import com.zalratec.vmnovel.ui.activity.main.rank.RankViewModel
import com.zalratec.vmnovel.ui.commonfg.FreshRecyclerViewFg
import com.zalratec.vmnovel.ui.commonvm.BookItemVM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The rank and classify pages in ClassifyRankAt against the local server, by tmp_rank mode and gender. */
@RunWith(RobolectricTestRunner::class)
class RankTest {
    @Before
    fun startServer() {
        StubServer.get()
    }

    /**
     * Replaces the whole tmp_info map, so only tmp_rank is set. It does so before the activity is
     * built, so each fragment type these tests assert on is chosen under that mode.
     */
    private fun page(typeId: Int, tmpRank: String = "1"): Fragment {
        XsApp.getInstance().sysInitBean.tmp_info = mapOf("tmp_rank" to tmpRank)
        val at = Robolectric.buildActivity(ClassifyRankAt::class.java, Intent().putExtra("typeId", typeId)).setup().get()
        return at.supportFragmentManager.findFragmentById(R.id.flContainer)!!
    }

    /** The blocks a Rank4Fg-style list shows, with the row type of each. */
    private fun RecyclerView.blocks() = (adapter as? Rank4Fg.MultiAdapter)?.data?.map { it.itemType to it.blockBean.block_name }

    @Test
    fun theBookCityOpensClassifyAndRankPages() {
        val (activity, city) = host(BookCityFg())
        city.binding.tvClassify.performClick()
        val classify = Robolectric.buildActivity(ClassifyRankAt::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val fg = classify.supportFragmentManager.findFragmentById(R.id.flContainer) as ClassifyFg
        // blocks() gives null until the adapter is a MultiAdapter with data, so a non-null result
        // means the classify blocks have arrived.
        loopUntil { fg.binding.rvRank.blocks() != null }
        // Both classify blocks come as row type 2.
        assertEquals(listOf(2 to "玄幻奇幻", 2 to "武侠仙侠"), fg.binding.rvRank.blocks())

        // The same book city is still open, and nextStartedActivity takes the next intent in the
        // queue, so this one is the rank button's.
        city.binding.tvRank.performClick()
        val rank = Robolectric.buildActivity(ClassifyRankAt::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertTrue(rank.supportFragmentManager.findFragmentById(R.id.flContainer) is RankFg)
        // typeId 8 with the default mode "1" does not give a rank fragment.
        assertTrue(page(8) is Classify5Fg)
    }

    @Test
    fun modeOneRowsPerBlockOpenTheirColumn() {
        val fg = page(4) as RankFg
        val list = fg.viewModel.observableList
        loopUntil { list.isNotEmpty() }
        // Mode 1 makes one RankItemViewModel per block, in the server's order.
        assertEquals(listOf("热销榜", "完结榜"), list.map { (it as RankViewModel.RankItemViewModel).block.block_name })

        // row(0) lays the list out at 1080 by 20000 px so that a view holder exists to click. The
        // click must start ColumnAt for that block.
        fg.binding.recyclerView.row(0).performClick()
        val intent = shadowOf(fg.requireActivity()).nextStartedActivity
        assertEquals(ColumnAt::class.java.name, intent.component!!.className)
        val column = Robolectric.buildActivity(ColumnAt::class.java, intent).setup().get()
        val books = (column.supportFragmentManager.findFragmentById(R.id.flContainer) as FreshRecyclerViewFg).viewModel.observableList
        loopUntil { books.isNotEmpty() }
        // The column's list holds that block's books, by id.
        assertEquals(listOf(1, 2, 4), books.map { it.book.book_id })
    }

    @Test
    fun modeTwoGridDoesNotDoubleOnReload() {
        val fg = page(4, "2") as Rank2Fg
        val list = fg.viewModel.observableList
        loopUntil { list.isNotEmpty() }
        // The mode-2 list mixes title items and book items. Titles give their title value and
        // books their name, so the 7 entries read as 2 block titles, each followed by its books: 3
        // under the first and 2 under the second.
        val shown = list.map { (it as? BookItemVM)?.book?.book_name ?: (it as RankViewModel.RankTitleItemVM).title.value }
        assertEquals(listOf("热销榜", "山河旧梦", "星海孤舟", "刀剑江湖录", "完结榜", "刀剑江湖录", "星海孤舟"), shown)
        val grid = fg.binding.rvRank.layoutManager as GridLayoutManager
        // In the grid the title row at position 0 spans 3 and a book at position 1 spans 1.
        assertEquals(listOf(3, 1), listOf(grid.spanSizeLookup.getSpanSize(0), grid.spanSizeLookup.getSpanSize(1)))

        // Retry loads the list again. The wait ends early only if the size leaves 7, and within 1
        // s either way. The list must still hold 7 entries afterwards; a reload that appended
        // would give 14.
        fg.binding.layoutNoData.btnRetry.performClick()
        loopUntil(1000) { list.size != 7 }
        assertEquals(shown.size, list.size)
    }

    @Test
    fun otherModesShowEachGendersTopThreeAndRows() {
        // Mode 3 first shows one block of row type 1 and one of type 2.
        val fg = page(4, "3") as Rank3Fg
        loopUntil { fg.binding.rvRank.blocks() != null }
        assertEquals(listOf(1 to "热销榜", 2 to "完结榜"), fg.binding.rvRank.blocks())
        // tvGirl swaps the blocks for the female ones. The wait compares the exact list, so the
        // male blocks left over from before cannot satisfy it.
        fg.binding.tvGirl.performClick()
        loopUntil { fg.binding.rvRank.blocks() == listOf(1 to "女生热销榜") }
        assertEquals(listOf(1 to "女生热销榜"), fg.binding.rvRank.blocks())

        val top = page(4, "4") as Rank4Fg
        loopUntil { top.binding.rvRank.blocks() != null }
        // Clicking flBook2 in the first row must start an activity whose BOOK_ID extra is 2.
        top.binding.rvRank.row(0).findViewById<android.view.View>(R.id.flBook2).performClick()
        assertEquals(2, shadowOf(top.requireActivity()).nextStartedActivity.getIntExtra("BOOK_ID", 0))
    }

    @Test
    fun aFailedLoadShowsTheErrorPanelAndRetryLoads() {
        System.setProperty(StubServer.SETTING, "http://127.0.0.1:9")
        val fg = page(4) as RankFg
        val panel = fg.binding.layoutNoData.netErrorLayout
        // A failed load must make the no-data layout's error panel visible.
        loopUntil { panel.visibility == android.view.View.VISIBLE }
        assertEquals(android.view.View.VISIBLE, panel.visibility)

        // StubServer.get() runs again before the retry, which is what lets the second load succeed
        // here.
        StubServer.get()
        fg.binding.layoutNoData.btnRetry.performClick()
        loopUntil { fg.viewModel.observableList.isNotEmpty() }
        // The retry fills the list with both blocks and hides the error panel again.
        assertEquals(2, fg.viewModel.observableList.size)
        assertEquals(android.view.View.GONE, panel.visibility)
    }
}
