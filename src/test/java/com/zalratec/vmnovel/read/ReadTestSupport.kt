package com.zalratec.vmnovel.read

import android.app.Activity
import android.os.Looper
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.SysInitResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds (the server answers on an io thread), for at most 5 s. */
fun waitFor(done: () -> Boolean) {
    repeat(250) {
        if (done()) return
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
    assertTrue("timed out", done())
}

/** The server's book 1, as the book lists hand it on: 3 chapters. */
fun book1() = Books.Book().apply { book_id = 1; book_name = "山河旧梦"; chapter_count = 3 }

/** Opens the screen of class [cls] that [from] started last, as the system would. */
fun <T : Activity> next(from: Activity, cls: Class<T>): T {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(cls.name, intent.component!!.className)
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** What [start] starts from a plain screen, opened. */
fun <T : Activity> started(cls: Class<T>, start: (Activity) -> Unit): T {
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    start(host)
    return next(host, cls)
}

/** The app config from the server (the splash loads it), with its reader ad merchants. */
fun loadSysInit() {
    BookApi.getInstance().getSysInit().subscribe(object : SimpleEasySubscriber<SysInitResp>() {
        override fun getClassType() = SysInitResp::class.java

        override fun onSuccess(t: SysInitResp) {
            XsApp.getInstance().sysInitBean = t.result!!
        }
    })
    waitFor { XsApp.getInstance().sysInitBean.ad_info != null }
}
