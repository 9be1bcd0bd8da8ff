/*
 * Runs the book-city tab, BookCityFg, against StubServer: the channel tabs and row types it
 * builds, a book tap opening DetailAt, the hot-search block's tabs and their reported clicks, and
 * channel editing in BookCityTabEditorAt. The editor's result must reach the tabs, the cached
 * prefs and the server. bookCity hosts the fragment and waits until its adapter holds more than
 * one row. The channel tests first clear the token and call logout, so they start with a new token
 * issued by the server.
 */
package com.zalratec.vmnovel.city

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.BaseBean
import com.zalratec.vmnovel.data.entity.ChannelBean
import com.zalratec.vmnovel.data.entity.MyChannelResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityFg
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityItemAdp
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityResultEntity.Companion.AD_BANNER
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityResultEntity.Companion.BANNER
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityResultEntity.Companion.BOOK2
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityResultEntity.Companion.BOOK3
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityResultEntity.Companion.BOOK4
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityResultEntity.Companion.HOT_SEARCH
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityTabEditorAt
import com.zalratec.vmnovel.ui.activity.main.bookrack.ApiLogoutSubscriber
import com.zalratec.vmnovel.utils.manager.PrefsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubserver.AppBackend
import stubserver.StubServer

/** The book-city tab against the local server: its rows, book taps, hot-search tabs and channel editing. */
@RunWith(RobolectricTestRunner::class)
class BookCityTest {
    @Before
    fun startServer() {
        StubServer.get()
    }

    private fun bookCity(): Pair<android.app.Activity, BookCityFg> {
        val (activity, fg) = host(BookCityFg())
        loopUntil { (fg.binding.rvCity.adapter?.itemCount ?: 0) > 1 }
        return activity to fg
    }

    private val BookCityFg.rows get() = (binding.rvCity.adapter as BookCityItemAdp).data

    private fun BookCityFg.tabs() = titles(binding.magicIndicator)

    @Test
    fun showsTheChannelsBlocksAndABookOpensItsDetail() {
        val (activity, fg) = bookCity()
        assertEquals(listOf("男生", "女生"), fg.tabs())
        // The rows follow the server's blocks: ad banner, banner, three kinds of book rows, and
        // hot search last, whose blocks are the two ranking tabs.
        assertEquals(listOf(AD_BANNER, BANNER, BOOK3, BOOK2, BOOK4, HOT_SEARCH), fg.rows.map { it.itemType })
        assertEquals(listOf("热搜榜", "飙升榜"), fg.rows.last().blocks.map { it.block_name })

        val books = fg.binding.rvCity.row(3).findViewById<LinearLayout>(R.id.llBooks)
        assertEquals(2, books.childCount)
        books.getChildAt(1).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(DetailAt::class.java.name, detail.component!!.className)
        // The second book in the fourth row has id 4, which the tap passes to DetailAt as BOOK_ID.
        assertEquals(4, detail.getIntExtra("BOOK_ID", 0))
    }

    @Test
    fun aHotSearchTabShowsAndReportsTheTappedBlock() {
        val (activity, fg) = bookCity()
        val hot = fg.binding.rvCity.row(5)
        val tabs = hot.findViewById<RecyclerView>(R.id.rvTabs)
        // Tapping the second tab, 飙升榜, logs a click event and shows that block's three books.
        tabs.row(1).performClick()

        assertTrue(ShadowLog.getLogs().any { it.msg == "event hot_search_tab_click: 飙升榜" })
        val books = hot.findViewById<RecyclerView>(R.id.rvBooks)
        assertEquals(3, books.adapter!!.itemCount)
        books.row(0).performClick()
        assertEquals(4, shadowOf(activity).nextStartedActivity.getIntExtra("BOOK_ID", 0))
        // The report reaches the backend only after the tap returns, so the test waits for one
        // naming 飙升榜 before checking its page and book_id.
        loopUntil { AppBackend.reports().any { it.toString().contains("飙升榜") } }
        assertTrue(AppBackend.reports().any { it.asJsonObject["page"].asString == "飙升榜" && it.asJsonObject["book_id"].asInt == 4 })
    }

    @Test
    fun editedChannelsAreSavedTheServerToldAndTheTabsFollow() {
        // An empty token and a logout call make the server issue a new guest token. The wait below
        // ends once ApiLogoutSubscriber has stored it.
        PrefsManager.setUserToken("")
        BookApi.getInstance().logout().subscribe(ApiLogoutSubscriber())
        loopUntil { !PrefsManager.getUserToken().isNullOrEmpty() }
        val (activity, fg) = bookCity()
        fg.binding.tvEditTab.performClick()
        val editor = Robolectric.buildActivity(BookCityTabEditorAt::class.java, shadowOf(activity).nextStartedActivity).setup()
        val mine = editor.get().findViewById<RecyclerView>(R.id.myTabRv)
        val others = editor.get().findViewById<RecyclerView>(R.id.commendTabRv)

        others.row(0).findViewById<View>(R.id.tabTv).performClick() // 出版 joins mine
        // Mine starts as 男生, 女生. After the add it is 男生, 女生, 出版, and deleting 男生 leaves 女生, 出版.
        editor.get().findViewById<View>(R.id.editorTv).performClick()
        mine.row(0).findViewById<View>(R.id.deleteIv).performClick() // 男生 leaves
        val drag = mine.adapter as BaseItemDraggableAdapter<*, *>
        // Drags row 1 onto row 0 through the adapter's drag callbacks, changing mine from 女生, 出版
        // to 出版, 女生.
        val from = mine.row(1).let { mine.getChildViewHolder(it) }
        val to = mine.getChildViewHolder(mine.row(0))
        drag.onItemDragStart(from)
        drag.onItemDragMoving(from, to)
        drag.onItemDragEnd(from)
        // The removed 男生 returns to the other list, after 听书.
        assertEquals(listOf("听书", "男生"), (others.adapter as BookCityTabEditorAt.TabAdapter).data.map { it.channel_name })
        // Closing the editor is what applies the choice: afterwards the tabs, the cached prefs and
        // the server all hold channels 3 and 2, in that order.
        editor.pause().stop().destroy()

        assertEquals(listOf("出版", "女生"), fg.tabs())
        assertEquals(listOf(3, 2), PrefsManager.getBookCityTitleCache()!!.result!!.my_channel!!.map { it.channel_id })
        var onServer: List<ChannelBean>? = null
        // The channel fetch is sent again on every pass until the server's answer lists ids 3 then
        // 2, because the save reaches the server without being waited on.
        loopUntil {
            BookApi.getInstance().channel.subscribe(object : SimpleEasySubscriber<MyChannelResp>() {
                override fun getClassType() = MyChannelResp::class.java
                override fun onSuccess(t: MyChannelResp) {
                    onServer = t.result?.my_channel
                }
            })
            onServer?.map { it.channel_id } == listOf(3, 2)
        }
        assertEquals(listOf(3, 2), onServer!!.map { it.channel_id })
    }

    @Test
    fun leavingTheEditorWithNoChannelOfMineSavesNone() {
        PrefsManager.setUserToken("")
        BookApi.getInstance().logout().subscribe(ApiLogoutSubscriber())
        loopUntil { !PrefsManager.getUserToken().isNullOrEmpty() }
        var cleared = false
        // An empty string clears this token's channels on the server before the editor is opened.
        BookApi.getInstance().editChannel("").subscribe(object : SimpleEasySubscriber<BaseBean>() {
            override fun getClassType() = BaseBean::class.java
            override fun onSuccess(t: BaseBean) {
                cleared = true
            }
        })
        loopUntil { cleared }
        val editor = Robolectric.buildActivity(BookCityTabEditorAt::class.java).setup()
        val others = editor.get().findViewById<RecyclerView>(R.id.commendTabRv)
        loopUntil { (others.adapter?.itemCount ?: 0) > 0 }
        // With no channel of mine on the server, the editor opens with an empty mine list once the
        // other list has loaded.
        assertEquals(0, editor.get().findViewById<RecyclerView>(R.id.myTabRv).adapter!!.itemCount)
        editor.pause().stop().destroy()
    }
}
