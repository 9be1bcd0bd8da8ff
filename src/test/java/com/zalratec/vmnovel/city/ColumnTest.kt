/*
 * Drives the book city to a block's more button and checks the Column2At screen it starts. The
 * screen should have one tab title per sub-block and one FreshRecyclerViewFg page per tab, and a
 * page should stay empty until its tab is shown. The stub server starts before BookCityFg is
 * hosted, so the city's first requests reach it.
 */
package com.zalratec.vmnovel.city

import androidx.viewpager.widget.ViewPager
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.column.Column2At
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityFg
import com.zalratec.vmnovel.ui.commonfg.FreshRecyclerViewFg
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** A book-city block's "more" with sub-blocks: Column2At, a tab and a lazily loaded page per sub-block. */
@RunWith(RobolectricTestRunner::class)
class ColumnTest {
    @Test
    fun subBlockPagesLoadWhenFirstShown() {
        StubServer.get()
        val (activity, city) = host(BookCityFg())
        // Waits for more than two rows, so that row(2) has a view holder to find tvMore in.
        loopUntil { (city.binding.rvCity.adapter?.itemCount ?: 0) > 2 }
        city.binding.rvCity.row(2).findViewById<android.view.View>(R.id.tvMore).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Column2At::class.java.name, intent.component!!.className)
        val column = Robolectric.buildActivity(Column2At::class.java, intent).setup().get()
        val indicator = column.findViewById<android.view.View>(R.id.magicIndicator)
        assertEquals(listOf("热销榜", "完结榜", "女生热销榜"), titles(indicator))

        // Sorting by the view model's position makes pages[i] belong to tab i, whatever order the
        // fragment manager lists them in.
        val pages = column.supportFragmentManager.fragments.filterIsInstance<FreshRecyclerViewFg>()
            .sortedBy { it.viewModel.getPosition() }.map { it.viewModel.observableList }
        loopUntil { pages[0].isNotEmpty() && pages[1].isNotEmpty() }
        // Runs the looper for the full 500 ms, because the condition never holds. This gives the
        // third page time to load if it were going to, so its 0 proves it waited.
        loopUntil(500) { false }
        assertEquals(listOf(3, 2, 0), pages.map { it.size })

        // Clicking the third title must move the pager to item 2 and only then fill that page.
        titleViews(indicator)[2].performClick()
        assertEquals(2, column.findViewById<ViewPager>(R.id.viewPager).currentItem)
        loopUntil { pages[2].isNotEmpty() }
        assertEquals(listOf(5, 3), pages[2].map { it.book.book_id })
    }
}
