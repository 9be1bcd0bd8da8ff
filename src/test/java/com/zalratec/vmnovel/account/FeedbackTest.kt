/*
 * Tests the feedback screen, FeedbackAt, against StubServer with a newly logged-in account: its
 * paged list and pull-to-refresh, sending feedback with an album picture, refusing blank text, and
 * loading again after failed loads. The helpers open the screen, read the adapter's contents, fake
 * a downward pull gesture and open the write dialog. offline redirects the server setting, then
 * waits for the app's error log line. Twelve items split into a first page of the ten newest, and
 * a pull puts the other two in front.
 */
package com.zalratec.vmnovel.account

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.account.AccountTesting.albumPicture
import com.zalratec.vmnovel.account.AccountTesting.login
import com.zalratec.vmnovel.account.AccountTesting.next
import com.zalratec.vmnovel.account.AccountTesting.toast
import com.zalratec.vmnovel.account.AccountTesting.waitFor
import com.zalratec.vmnovel.data.entity.BaseBean
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.activity.feedback.FeedbackAt
import com.zalratec.vmnovel.ui.activity.photoview.PhotoViewAt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import stubserver.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    @Before
    fun server() {
        StubServer.get()
        // Each test starts with a new account, so the list holds only what that test sends.
        login()
    }

    private fun open() = Robolectric.buildActivity(FeedbackAt::class.java).setup().get()

    private fun contents(at: FeedbackAt) = at.feedBackAdapter.data.map { it.content }

    /** A finger pulling the list, scrolled to its top, down far enough to refresh. */
    private fun pull(at: FeedbackAt) {
        // The gesture is made from the top of the list. Idling the looper lets the scroll settle
        // before the touches are sent.
        at.findViewById<RecyclerView>(R.id.mRecyclerView).scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val view = at.findViewById<View>(R.id.mRefresh)
        val t = SystemClock.uptimeMillis()
        // Down at y=10, moves to 200 and then 600, and up at 600. That is a 590-pixel drag
        // downward at x=50, with every event stamped with the same time.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50f, y, 0))
        }
    }

    /** The write-feedback dialog with [text] typed in. */
    private fun write(at: FeedbackAt, text: String): Dialog {
        at.findViewById<View>(R.id.feedbackImg).performClick()
        // The tap opens a dialog, and the latest dialog Robolectric recorded is taken to be that
        // one.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etContent).setText(text)
        return dialog
    }

    @Test
    fun theListOpensAtTheNewestPageAndAPullPrependsOlderOnes() {
        // Twelve items are sent one at a time through BookApi, each waited on before the next, so
        // the server receives 反馈1 to 反馈12 in order.
        for (i in 1..12) {
            var sent = false
            BookApi.getInstance().submitFeedback("反馈$i", "", null).subscribe(object : SimpleEasySubscriber<BaseBean>() {
                override fun getClassType() = BaseBean::class.java
                override fun onSuccess(t: BaseBean) {
                    sent = true
                }
            })
            waitFor("feedback $i") { sent }
        }
        val at = open()
        waitFor("first page") { contents(at).size == 10 }
        // The first page is the ten newest items, 反馈3 to 反馈12, listed in ascending order.
        assertEquals((3..12).map { "反馈$it" }, contents(at))

        pull(at)
        waitFor("older page") { contents(at).size == 12 }
        // The pull fetches the older page of two and puts it before the rest, giving 反馈1 to 反馈12.
        assertEquals((1..12).map { "反馈$it" }, contents(at))

        pull(at)
        // A third pull finds nothing older, and the screen says so with a toast.
        waitFor("end of list") { toast() == "没有更多数据" }
    }

    @Test
    fun feedbackWithAnAlbumPictureIsSentAndListed() {
        val at = open()
        // Storage read access is granted before the pick tap, so the flow reaches the album intent
        // taken next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val dialog = write(at, "找不到想看的书")
        dialog.findViewById<View>(R.id.tvPickImg).performClick()
        val pick = shadowOf(at).nextStartedActivityForResult
        // Returns the PNG written by albumPicture as the picker's result. The dialog then shows
        // its preview.
        shadowOf(at).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(albumPicture()))
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.ivPicked).visibility)

        dialog.findViewById<View>(R.id.tvSubmit).performClick()
        waitFor("listed") { contents(at).contains("找不到想看的书") }
        // The list holds exactly this one item, and its img is the server path of the uploaded
        // picture.
        val img = at.feedBackAdapter.data.single().img!!
        assertTrue(img.contains("/static/uploads/"))
        assertFalse(dialog.isShowing)

        val list = at.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor("row") { list.childCount == 1 }
        list.getChildAt(0).findViewById<View>(R.id.ivImg).performClick()
        // Tapping the row's picture opens PhotoViewAt with that same image path in the url extra.
        assertEquals(img, next(at, PhotoViewAt::class.java).intent.getStringExtra("url"))
    }

    @Test
    fun feedbackWithoutTextIsRefused() {
        val at = open()
        val dialog = write(at, "  ")
        dialog.findViewById<View>(R.id.tvSubmit).performClick()
        // Text made only of spaces counts as empty: a toast refuses it at once and the dialog
        // stays open.
        assertEquals("请填写反馈内容", toast())
        assertTrue(dialog.isShowing)
    }

    /** Runs [load] with the server out of reach, until the request has failed. */
    private fun offline(load: () -> Unit) {
        // The log is cleared so the wait below sees only the failure that this load causes.
        ShadowLog.clear()
        System.setProperty(StubServer.SETTING, "http://127.0.0.1:9")
        try {
            load()
            waitFor("failure") { ShadowLog.getLogs().any { it.msg.contains("接口报错") } }
        } finally {
            StubServer.get()
        }
    }

    @Test
    fun pullsAfterFailedLoadsStillLoad() {
        lateinit var at: FeedbackAt
        // The first load fails. pageIndex reaching 2 after the later pull shows that the pull
        // fetched the first page anyway.
        offline { at = open() }
        pull(at)
        waitFor("first page") { at.pageIndex == 2 }
        // After a failed pull, the next pull must still load. The new account has no feedback, so
        // that load ends in the no-more-data toast.
        offline { pull(at) }
        pull(at)
        waitFor("end of list") { toast() == "没有更多数据" }
    }
}
