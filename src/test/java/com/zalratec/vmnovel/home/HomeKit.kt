package com.zalratec.vmnovel.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.zalratec.vmnovel.ui.activity.launch.LaunchAt
import com.zalratec.vmnovel.ui.activity.main.HomeAt
import com.zalratec.vmnovel.ui.service.InitializeService
import com.zalratec.vmnovel.utils.manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import stubserver.AppBackend
import stubserver.StubServer
import java.time.Duration

/** What the home tests share: the server, the app's start and the main looper. */
object HomeKit {
    /** Starts the server with [splash] as the splash ad's merchant and [homeTab] as the home layout. */
    fun serve(splash: String = "", homeTab: String = "1") {
        StubServer.get()
        AppBackend.set(splash, "splash", "sdk_id")
        AppBackend.set(homeTab, "sys_init", "tmp_info", "tmp_home_tab")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** Runs the main looper for [ms] of app time, with real time for the server's answers. */
    fun run(ms: Long) = repeat((ms / 50).toInt()) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** Runs until [done] (at most 20 s of app time). */
    fun runUntil(what: String, done: () -> Boolean) {
        repeat(400) {
            if (done()) return
            run(50)
        }
        fail("never: $what")
    }

    /** The next activity the app started, which must be [cls]. */
    fun started(cls: Class<out Activity>): Intent {
        var next: Intent? = null
        runUntil("${cls.simpleName} started") { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
        assertEquals(cls.name, next!!.component!!.className)
        return next!!
    }

    private val screens = ArrayList<ActivityController<*>>()

    /** Starts the screen [intent] names (closed by [close]). */
    fun <T : Activity> open(cls: Class<T>, intent: Intent?): T = Robolectric.buildActivity(cls, intent).setup().also { screens += it }.get()

    /** Closes the screens the test opened, so that their view models leave the (static) event bus. */
    fun close() {
        screens.forEach { runCatching { it.pause().stop().destroy() } }
        screens.clear()
    }

    /** The app's launcher screen, started. */
    fun launch(): ActivityController<LaunchAt> {
        val app = RuntimeEnvironment.getApplication()
        return Robolectric.buildActivity(LaunchAt::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().also { screens += it }
    }

    /** The app from its launcher screen to the home screen it opens, with its guest logged in. */
    fun launchToHome(): HomeAt {
        val app = RuntimeEnvironment.getApplication()
        launch()
        val home = open(HomeAt::class.java, started(HomeAt::class.java))
        // the start-up work HomeAt asked for, as the system runs a started service
        shadowOf(app).nextStartedService?.let { Robolectric.buildService(InitializeService::class.java, it).create().startCommand(0, 1) }
        runUntil("the guest logged in") { UserManager.isLogin() }
        return home
    }

    /** The texts [view] shows. */
    fun texts(view: View): List<String> =
        if (!view.isShown) emptyList()
        else if (view is TextView) listOf(view.text.toString())
        else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else emptyList()

    /** Every name the server's data gives (books, blocks, channels, ad words). */
    val serverNames: Set<String> by lazy {
        val names = HashSet<String>()
        fun walk(e: JsonElement) {
            if (e.isJsonArray) e.asJsonArray.forEach { walk(it) }
            if (e.isJsonObject) e.asJsonObject.entrySet().forEach { (k, v) ->
                if (k in setOf("book_name", "block_name", "channel_name", "content") && v.isJsonPrimitive) names += v.asString else walk(v)
            }
        }
        walk(JsonParser.parseReader(AppBackend::class.java.getResourceAsStream("app-data.json")!!.reader()))
        names
    }

    /** The server's reports of the ad [sdkId] / [tagId] of [type] (0 shown, 1 clicked, 2 requested). */
    fun reports(type: Int, sdkId: String, position: String? = null, tagId: String? = null) = AppBackend.reports().map { it.asJsonObject }.filter {
        it.get("type")?.asInt == type && it.get("sdk_id")?.asString == sdkId &&
            (position == null || it.get("position")?.asString == position) && (tagId == null || it.get("tag_id")?.asString == tagId)
    }
}
