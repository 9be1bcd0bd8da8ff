/*
 * For each home layout value the server gives as tmp_home_tab, launches to the home screen and
 * checks the visible tab titles. It then clicks each tab in turn and waits until the tab's page
 * shows a name from the server's data, or a text starting with 游客. A book is put on the shelf
 * before launch, so the shelf page has one of the server's names to show. layout1 also opens the
 * drawer's mine page, and the last test clicks each entry on the mine page and expects its screen.
 */
package com.zalratec.vmnovel.home

import android.view.Gravity
import android.view.View
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.home.HomeKit.launchToHome
import com.zalratec.vmnovel.home.HomeKit.runUntil
import com.zalratec.vmnovel.home.HomeKit.serve
import com.zalratec.vmnovel.home.HomeKit.serverNames
import com.zalratec.vmnovel.home.HomeKit.started
import com.zalratec.vmnovel.home.HomeKit.texts
import com.zalratec.vmnovel.ui.activity.feedback.FeedbackAt
import com.zalratec.vmnovel.ui.activity.history.HistoryAt
import com.zalratec.vmnovel.ui.activity.login.LoginAt
import com.zalratec.vmnovel.ui.activity.main.HomeAt
import com.zalratec.vmnovel.ui.activity.main.view.TabView
import com.zalratec.vmnovel.ui.activity.order.MineOrderAt
import com.zalratec.vmnovel.ui.activity.settings.SettingAt
import com.zalratec.vmnovel.ui.activity.vip.VipAt
import com.zalratec.vmnovel.utils.manager.ShujiaManager
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each home layout the server's tmp_home_tab picks: every tab opens its page, which shows the server's data. */
@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {
    @After
    fun close() = HomeKit.close()

    /**
     * Set by everyTabShowsData, so that layout1 can reach the same home screen after it.
     */
    private lateinit var home: HomeAt

    private fun everyTabShowsData(layout: String, titles: List<String>) {
        serve(homeTab = layout)
        ShujiaManager.add(Books.Book().apply { book_id = 1; book_name = "山河旧梦" })
        home = launchToHome()
        // Layouts with fewer tabs hide the rest. Only the shown ones are kept, in id order, and
        // their titles must match [titles] exactly.
        val tabs = listOf(R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5).map { home.findViewById<TabView>(it) }.filter { it.isShown }
        assertEquals(titles, tabs.map { it.tabTitle })
        tabs.forEachIndexed { i, tab ->
            tab.performClick()
            // Assumes home.fragments lists the pages in the same order as the shown tabs.
            val page = home.fragments[i]
            runUntil("tab ${tab.tabTitle} shows the server's data") {
                // A text passes if any server name appears inside it, not only as the whole text.
                // Pages about the user pass with the 游客 prefix instead.
                !page.isHidden && texts(page.requireView()).any { text -> serverNames.any { it in text } || text.startsWith("游客") }
            }
        }
    }

    @Test
    fun layout1() {
        everyTabShowsData("1", listOf("书架", "书城", "分类", "排行"))
        // Layout 1 has no mine tab; the shelf page's tvMine opens the mine page in the drawer
        // instead.
        home.fragments[0].requireView().findViewById<View>(R.id.tvMine).performClick()
        runUntil("the drawer's mine page shows the user") {
            home.binding.drawerLayout.computeScroll() // the drawer slides in as frames are drawn
            home.binding.drawerLayout.isDrawerOpen(Gravity.START) && texts(home.binding.drawerContainer).any { it.startsWith("游客") }
        }
    }

    @Test
    fun layout2() = everyTabShowsData("2", listOf("书架", "精选", "有声书", "我的"))

    @Test
    fun layout3() = everyTabShowsData("3", listOf("首页", "书架", "我的"))

    @Test
    fun layout4() = everyTabShowsData("4", listOf("书城", "书架", "听书", "书荒", "我的"))

    @Test
    fun layout5() = everyTabShowsData("5", listOf("书架", "书城", "分类", "排行", "我的"))

    @Test
    fun layout6() = everyTabShowsData("6", listOf("书架", "书城", "排行", "推广", "我的"))

    @Test
    fun mineEntriesOpenTheirScreens() {
        // In layout 2 the mine page is the fourth tab, so it is fragments[3].
        serve(homeTab = "2")
        val home = launchToHome()
        home.findViewById<TabView>(R.id.tab4).performClick()
        val mine = home.fragments[3].requireView()
        mapOf(R.id.llUser to LoginAt::class.java, R.id.itemVip to VipAt::class.java, R.id.itemOrder to MineOrderAt::class.java,
            R.id.itemHistory to HistoryAt::class.java, R.id.itemFeedback to FeedbackAt::class.java, R.id.itemSetting to SettingAt::class.java
        ).forEach { (entry, screen) ->
            mine.findViewById<View>(entry).performClick()
            // started consumes the intent it checks, so each entry is matched against the screen
            // it starts and not an earlier one.
            started(screen)
        }
    }
}
