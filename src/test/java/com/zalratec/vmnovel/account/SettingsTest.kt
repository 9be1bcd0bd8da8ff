/*
 * Tests the settings screen against StubServer: the image-cache row's size and its clearing,
 * logout replacing the password login with a new guest login from the server, and a row that opens
 * its page in the web screen.
 */
package com.zalratec.vmnovel.account

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.account.AccountTesting.login
import com.zalratec.vmnovel.account.AccountTesting.next
import com.zalratec.vmnovel.account.AccountTesting.toast
import com.zalratec.vmnovel.account.AccountTesting.waitFor
import com.zalratec.vmnovel.data.entity.LoginEvent
import com.zalratec.vmnovel.ui.activity.settings.A_WebView
import com.zalratec.vmnovel.ui.activity.settings.SettingAt
import com.zalratec.vmnovel.ui.activity.settings.SettingsItemView
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.UserManager
import me.goldze.mvvmhabit.bus.RxBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Before
    fun server() {
        StubServer.get()
    }

    private fun open() = Robolectric.buildActivity(SettingAt::class.java).setup().get()

    @Test
    fun imageCacheSizeIsShownAndCleared() {
        val cache = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication())!!
        // 1536 × 1024 bytes is exactly 1.5 MB, so the row reads 1.5MB and the clearing toast
        // repeats that size.
        File(cache, "cover").writeBytes(ByteArray(1536 * 1024))
        val clean = open().findViewById<SettingsItemView>(R.id.vw_cleanSv)
        assertEquals("1.5MB", clean.desc)

        clean.performClick()
        waitFor("cache cleared") { toast() == "清除缓存成功1.5MB" }
        assertTrue(cache.listFiles().isNullOrEmpty())
    }

    @Test
    fun logoutStoresTheServersNewGuestLogin() {
        login()
        val account = UserManager.getUserToken()
        // Subscribes before the tap so the LoginEvent that logout posts is recorded. test()
        // collects every value for the single() check below.
        val events = RxBus.getDefault().toObservable(LoginEvent::class.java).test()
        val logout = open().findViewById<TextView>(R.id.tv_setting_login_out)
        assertEquals(View.VISIBLE, logout.visibility)

        logout.performClick()
        // Logout is done once the stored login is no longer a password login.
        waitFor("guest login") { !UserManager.isPsdLogin() }
        // The stored login type becomes 1 and the token changes, so a new guest session has
        // replaced the old one.
        assertEquals(1, UserManager.getLoginInfo().login_type)
        assertNotEquals(account, UserManager.getUserToken())
        assertTrue(events.values().single().isLogout)
        // The same logout row, still on screen, hides itself once the session is a guest one.
        assertEquals(View.GONE, logout.visibility)
        events.dispose()
    }

    @Test
    fun aRowOpensItsPageInTheWebScreen() {
        val at = open()
        at.findViewById<View>(R.id.svPrivateProtocol).performClick()
        val web = next(at, A_WebView::class.java)
        // The web screen's WebView last loaded exactly the URL that FunUtils.getPrivateUrl()
        // returns.
        assertEquals(FunUtils.getPrivateUrl(), shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
