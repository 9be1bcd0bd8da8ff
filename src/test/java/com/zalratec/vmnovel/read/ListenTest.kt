/*
 * Tests the listening screen. openListen goes from the reader at chapter index 1 to ListenBookAt
 * through the tvListen button. It then calls Robolectric's text-to-speech init listener by hand
 * and checks the first spoken text. The tests drive the sleep timer with the main looper's fake
 * clock and check the exit back to reading.
 */
package com.zalratec.vmnovel.read

import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import com.zalratec.vmnovel.ui.activity.read.listen.ListenBookAt
import com.zalratec.vmnovel.ui.activity.read.listen.TimerCloseDg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import stubserver.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ListenTest {
    private fun openListen(): ListenBookAt {
        StubServer.get()
        val read = started(ReadAt::class.java) { ReadAt.startAtChapter(it, book1(), 1, "test") }
        // Page text must be shown before tvListen is tapped. The reader then finishes as the
        // listen screen starts.
        waitFor { read.findViewById<TextView>(R.id.tvPage).text.isNotEmpty() }
        read.findViewById<View>(R.id.tvListen).performClick()
        assertTrue(read.isFinishing)
        val listen = next(read, ListenBookAt::class.java)
        waitFor { listen.binding.tvChapterName.text == "第二章 渡口" }
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The last TextToSpeech instance gets onInit(SUCCESS) here, and the spoken text is checked
        // only after that.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("渡口的老人说，河的那边有他要找的人。", tts.lastSpokenText)
        return listen
    }

    @Test
    fun sleepTimerCountsDownInClock_andClosesListening() {
        val listen = openListen()
        listen.findViewById<View>(R.id.tvTimer).performClick()
        val dialog = ShadowDialog.getLatestDialog() as TimerCloseDg
        ((dialog.window!!.decorView as ViewGroup).findViewWithText("15分钟后关闭")).performClick()
        // idle() runs posted work without moving the clock, so the timer still reads the full
        // 15:00.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("15:00", listen.binding.tvClock.text.toString())
        // Five minutes of fake time bring the clock to 10:00. Ten more reach zero, and the screen
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        assertEquals("10:00", listen.binding.tvClock.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        assertTrue(listen.isFinishing)
    }

    @Test
    fun exitGoesBackToReadingWhereListeningIs() {
        val listen = openListen()
        // Exit finishes listening and opens ReadAt on the chapter being listened to, index 1 of
        // book 1.
        listen.findViewById<View>(R.id.tvExit).performClick()
        assertTrue(listen.isFinishing)
        val read = next(listen, ReadAt::class.java)
        waitFor { read.findViewById<TextView>(R.id.tvChapterName).text == "第二章 渡口" }
        assertEquals(1, read.book.book_id)
    }

    private fun ViewGroup.findViewWithText(text: String): View {
        val found = ArrayList<View>()
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        // first() throws when no view has the text, which fails the test at the lookup.
        return found.first()
    }
}
