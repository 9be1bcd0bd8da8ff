package com.zalratec.vmnovel.account

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.login.LoginAt
import com.zalratec.vmnovel.utils.manager.UserManager
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** What the account-screen tests share. */
object AccountTesting {
    /** Runs the main looper (server answers arrive on it) until [done] holds. */
    fun waitFor(what: String, done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what (last toast: ${toast()})")
    }

    /** Logs a new account of the app's own in through LoginAt; returns the account name. */
    fun login(): String {
        val account = "reader" + System.nanoTime()
        val at = Robolectric.buildActivity(LoginAt::class.java).setup().get()
        at.findViewById<EditText>(R.id.etAccount).setText(account)
        at.findViewById<EditText>(R.id.etPassword).setText("secret")
        at.findViewById<View>(R.id.tvLogin).performClick()
        waitFor("login") { UserManager.isPsdLogin() }
        return account
    }

    /** Builds the activity that [from] started last, checking it is a [cls]. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** The latest toast's text (blankj's toasts show it in their own view). */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
        ?: ShadowToast.getLatestToast()?.view?.let { texts(it).firstOrNull()?.text?.toString() }

    private fun texts(v: View): Sequence<TextView> = if (v is TextView) sequenceOf(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { texts(g.getChildAt(it)) } }.orEmpty()

    /** Taps the text view under [root] that shows [text] (title bar actions have no id). */
    fun clickText(root: View, text: String) = texts(root).first { it.text.toString() == text }.performClick()

    /** A picture in the album, as the picker hands it back. */
    fun albumPicture(): Uri {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "album.png")
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }
}
