/*
 * Drives the settings, login and order screens under Robolectric against StubServer, checking
 * rules the account screens keep: when the logout row shows, a hidden diagnostics tap count, a
 * stored volume-key switch, refusal of a wrong password, and the toast for an unreachable order
 * server. Each test first calls StubServer.get(). Tests that need a signed-in user call
 * AccountTesting.login, which registers a fresh "reader" account through LoginAt and waits until
 * the password login is stored.
 */
package com.zalratec.vmnovel.account

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.account.AccountTesting.login
import com.zalratec.vmnovel.account.AccountTesting.toast
import com.zalratec.vmnovel.account.AccountTesting.waitFor
import com.zalratec.vmnovel.data.entity.SysInitBean
import com.zalratec.vmnovel.ui.activity.login.LoginAt
import com.zalratec.vmnovel.ui.activity.order.MineOrderAt
import com.zalratec.vmnovel.ui.activity.settings.SettingAt
import com.zalratec.vmnovel.utils.manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The rules the account screens rest on: who may log out, the hidden diagnostics, stored switches, refusals. */
@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {
    @Before
    fun server() {
        // Runs before every test; the last test calls the same method in its finally block to put
        // the server address back after redirecting it.
        StubServer.get()
    }

    private fun settings() = Robolectric.buildActivity(SettingAt::class.java).setup().get()

    @Test
    fun logoutShowsOnlyForAPasswordLoginOutsidePayType4() {
        assertEquals(View.GONE, settings().findViewById<View>(R.id.tv_setting_login_out).visibility)
        login()
        // Payment type 4 hides logout even after a password login. Clearing sys_conf below brings
        // the row back, so it depends on both the login kind and this setting.
        XsApp.getInstance().sysInitBean.sys_conf = SysInitBean.SysConf().apply { app_pay_type = 4 }
        assertEquals(View.GONE, settings().findViewById<View>(R.id.tv_setting_login_out).visibility)
        XsApp.getInstance().sysInitBean.sys_conf = null
        assertEquals(View.VISIBLE, settings().findViewById<View>(R.id.tv_setting_login_out).visibility)
    }

    @Test
    fun theUserIdRowShowsDiagnosticsOnlyOnTheSixthQuickTap() {
        val id = settings().findViewById<TextView>(R.id.tvUserId)
        val name = id.text
        // Five taps leave the row's text unchanged. Only the sixth switches it to the diagnostics
        // text, which begins with the label and the current user id.
        repeat(5) { id.performClick() }
        assertEquals(name, id.text)
        id.performClick()
        assertTrue(id.text.startsWith("用户id：" + UserManager.getUid()))
    }

    @Test
    fun volumeKeyPagingStaysOnUntilTurnedOff() {
        val box = settings().findViewById<CheckBox>(R.id.cbVolumePage)
        assertTrue(box.isChecked)
        box.performClick()
        assertEquals("已关闭", box.text)
        // A newly built settings screen must read back the unchecked state and its label, so the
        // switch is stored rather than held only by the first activity.
        val again = settings().findViewById<CheckBox>(R.id.cbVolumePage)
        assertFalse(again.isChecked)
        assertEquals("已关闭", again.text)
    }

    @Test
    fun aWrongPasswordIsRefused() {
        val account = login()
        val token = UserManager.getUserToken()
        val at = Robolectric.buildActivity(LoginAt::class.java).setup().get()
        at.findViewById<EditText>(R.id.etAccount).setText(account)
        at.findViewById<EditText>(R.id.etPassword).setText("wrong")
        at.findViewById<View>(R.id.tvLogin).performClick()
        waitFor("refusal") { toast() == "密码错误" }
        assertFalse(at.isFinishing)
        // The stored token is still the one from the earlier login, so the refused attempt did not
        // replace the session, and the screen stays open.
        assertEquals(token, UserManager.getUserToken())
    }

    @Test
    fun ordersFromAnUnreachableServerEndInAToast() {
        login()
        // Points requests at an address the stub does not serve, so the order request fails. The
        // finally block restores the stub server for later tests even if the wait times out.
        System.setProperty(StubServer.SETTING, "http://127.0.0.1:9")
        try {
            Robolectric.buildActivity(MineOrderAt::class.java).setup()
            waitFor("failure") { toast() == "订单获取失败，请稍后在试" }
        } finally {
            StubServer.get()
        }
    }
}
