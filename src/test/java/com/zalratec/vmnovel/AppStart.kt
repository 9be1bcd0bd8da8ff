package com.zalratec.vmnovel

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The start: boots the app under Robolectric (its host here) against stubs/server, launches the
 * manifest's launcher activity and runs the main looper, following every screen the app opens and
 * printing it with its visible texts, until the home screen shows. An argument then names a screen
 * to open (an activity's simple name, e.g. SettingAt) or a home tab to tap (its title, e.g. 书城),
 * printed the same way; each further word is a text on the screen to tap (e.g. `DetailAt 开始阅读 听书`).
 * Run it with `mvn -B -ntp test-compile exec:java [-Dexec.args="NAME ..."]`.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        StubServer.get()
        val app = RuntimeEnvironment.getApplication()
        var current = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!) ?: return
        current = follow(current, "HomeAt")
        val screens = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_ACTIVITIES).activities
        for (target in System.getProperty("appstart.target").orEmpty().split(' ').filter { it.isNotEmpty() }) {
            val screen = screens.firstOrNull { it.name.substringAfterLast('.') == target }
            current = if (screen != null) {
                follow(open(Intent().setClassName(app, screen.name).putExtra("bookId", 1).putExtra("BOOK_ID", 1)) ?: return, "")
            } else {
                tap(current, target) ?: return
            }
        }
    }

    /** Taps what says [text] on [activity] (the last one on screen: the home screen's tab bar comes last). */
    private fun tap(activity: Activity, text: String): Activity? {
        val view = mutableListOf<View>().also { findText(activity.window.decorView, text, it) }.lastOrNull()
        if (view == null) {
            println("-- no screen, or nothing on ${activity.javaClass.simpleName}, called $text")
            return null
        }
        println("-- tap $text")
        val clickable = generateSequence(view) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() }
        if (clickable != null) clickable.performClick() else {
            // a text over a picture: a finger's touch at its middle, so what lies under it takes the tap
            val at = IntArray(2).also { view.getLocationInWindow(it) }
            for (action in intArrayOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP)) {
                activity.window.decorView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action,
                    at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
            }
        }
        run(1500)
        print(activity)
        org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            println("== (dialog): " + mutableListOf<String>().also { collect(dialog.window!!.decorView, it) }.joinToString(" | "))
        }
        return follow(activity, "")
    }

    /** Starts the activity an intent names, or says why it can't. */
    private fun open(intent: Intent): Activity? {
        val component = intent.component ?: intent.resolveActivity(RuntimeEnvironment.getApplication().packageManager)
        if (component == null) {
            println("-- leaves the app: ${intent.action}")
            return null
        }
        val cls = try {
            Class.forName(component.className).asSubclass(Activity::class.java)
        } catch (e: ClassNotFoundException) {
            println("-- ${component.shortClassName} isn't built yet")
            return null
        }
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        run(300)
        print(activity)
        return activity
    }

    /** Runs the app, opening each activity it starts, until [until] shows or nothing more opens. */
    private fun follow(first: Activity, until: String): Activity {
        var current = first
        var idle = 0
        while (current.javaClass.simpleName != until && idle < 100) {
            run(100)
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next == null) {
                idle++
                continue
            }
            idle = 0
            if (next.action == android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS) {
                grant(current)
                run(1000)
                print(current)
                continue
            }
            current = open(next) ?: continue
        }
        return current
    }

    /** Answers the permission dialog as a user who allows it. */
    private fun grant(activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission
        println("-- allow ${request.requestedPermissions.joinToString()}")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { android.content.pm.PackageManager.PERMISSION_GRANTED })
    }

    /**
     * Lets the main looper run [ms] of app time, with real time for the server's answers, and runs
     * each service the app starts (the host doesn't).
     */
    private fun run(ms: Long) {
        repeat((ms / 50).toInt()) {
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val service = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: return@repeat
            Robolectric.buildService(Class.forName(service.component!!.className).asSubclass(android.app.Service::class.java), service)
                .create().startCommand(0, 1)
        }
    }

    private fun print(activity: Activity) {
        val texts = mutableListOf<String>()
        collect(activity.window.decorView, texts)
        println("== ${activity.javaClass.simpleName}: ${texts.joinToString(" | ")}")
    }

    /** The texts [view] shows, with "[image]" for a picture (a cover or an ad) and "[Name]" for a view of the app's own. */
    private fun collect(view: View, texts: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) texts += view.text.toString().trim()
        if (view is android.widget.ImageView && view.drawable != null && view.width >= 200 && view.height >= 200) texts += "[image]"
        if (view !is ViewGroup && view !is TextView && view.javaClass.name.startsWith("com.zalratec")) texts += "[${view.javaClass.simpleName}]"
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }

    /** The shown TextViews saying [text], in layout order (the home screen's tab bar comes last). */
    private fun findText(view: View, text: String, found: MutableList<View>) {
        if (!view.isShown) return
        if (view is TextView && view.text.toString() == text) found += view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text, found)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("appstart.target", args.joinToString(" "))
            val result = JUnitCore.runClasses(AppStart::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
