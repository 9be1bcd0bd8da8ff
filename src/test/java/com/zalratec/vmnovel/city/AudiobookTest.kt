/*
 * Checks the audiobook tab's paging against StubServer. The first page holds ten books, a pull-up
 * adds two more, and a pull-up after that short page loads nothing.
 */
package com.zalratec.vmnovel.city

import android.os.Looper
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityPlayerFg
import com.zalratec.vmnovel.ui.activity.main.player.PlayerFg
import com.zalratec.vmnovel.ui.commonvm.BookItemVM
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/** The audiobook tab: PlayerFg pages through the server's audiobooks as the list is pulled up. */
@RunWith(RobolectricTestRunner::class)
class AudiobookTest {
    @Test
    fun pageOneThenMoreUntilTheLastPage() {
        StubServer.get()
        val (_, tab) = host(BookCityPlayerFg())
        val player = tab.childFragmentManager.fragments.single() as PlayerFg
        val list = player.viewModel.observableList
        loopUntil { list.size == 10 }
        assertEquals(listOf("1", "有声·山河旧梦"), (list[0] as BookItemVM).book.let { listOf(it.index, it.book_name) })

        // A 100 dp drag converted to pixels with the screen density.
        val pull = 100 * player.resources.displayMetrics.density
        dragUp(player.binding.refreshLayout, pull)
        loopUntil { list.size == 12 }
        assertEquals("夜读诗词", (list[5] as BookItemVM).book.book_name)
        assertEquals("山居笔记", (list[11] as BookItemVM).book.book_name)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dragUp(player.binding.refreshLayout, pull) // a short page was the last: nothing more is asked for
        loopUntil(1000) { false }
        assertEquals(12, list.size)
        // pn is 3 after two loaded pages, and it stays there because the two-item page ended the
        // list.
        assertEquals(3, player.viewModel.pn)
    }
}
