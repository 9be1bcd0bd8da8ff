/*
 * Covers the profile screen, UserInfoAt: it sends guests to LoginAt, shows the server's profile
 * after login, saves a changed nickname, refuses an empty one, and uploads an album picture as the
 * avatar. open starts the screen through UserInfoAt.start on a plain host activity and waits until
 * the id row is filled. changeNickname runs ChangeNickNameAt as its own activity and hands the
 * editor's result back to the profile by hand, because activities built separately by Robolectric
 * are not linked.
 */
package com.zalratec.vmnovel.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.account.AccountTesting.albumPicture
import com.zalratec.vmnovel.account.AccountTesting.clickText
import com.zalratec.vmnovel.account.AccountTesting.host
import com.zalratec.vmnovel.account.AccountTesting.login
import com.zalratec.vmnovel.account.AccountTesting.next
import com.zalratec.vmnovel.account.AccountTesting.toast
import com.zalratec.vmnovel.account.AccountTesting.waitFor
import com.zalratec.vmnovel.data.entity.AccChangeEvent
import com.zalratec.vmnovel.ui.activity.login.LoginAt
import com.zalratec.vmnovel.ui.activity.settings.SettingsItemView
import com.zalratec.vmnovel.ui.activity.userinfo.ChangeNickNameAt
import com.zalratec.vmnovel.ui.activity.userinfo.UserInfoAt
import com.zalratec.vmnovel.utils.manager.UserManager
import me.goldze.mvvmhabit.bus.RxBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class UserInfoTest {
    @Before
    fun server() {
        StubServer.get()
    }

    /** The profile as the mine page opens it, once the server's profile shows. */
    private fun open(): UserInfoAt {
        val host = host()
        // start decides where to go. Here the user is logged in, so it starts UserInfoAt, which
        // next() checks and builds.
        UserInfoAt.start(host)
        val at = next(host, UserInfoAt::class.java)
        // An empty id description means the server's profile has not arrived yet.
        waitFor("profile") { desc(at, R.id.sivId).isNotEmpty() }
        return at
    }

    private fun desc(at: Activity, id: Int) = at.findViewById<SettingsItemView>(id).desc

    /** Edits the nickname in ChangeNickNameAt and hands its result back to the profile. */
    private fun changeNickname(at: UserInfoAt, nickname: String) {
        at.findViewById<View>(R.id.mNickNameTv).performClick()
        val started = shadowOf(at).nextStartedActivityForResult
        // The editor must be started for a result with request code 11; a plain start would fail
        // here.
        assertEquals(11, started.requestCode)
        val edit = Robolectric.buildActivity(ChangeNickNameAt::class.java, started.intent).setup().get()
        edit.findViewById<EditText>(R.id.etNickName).setText(nickname)
        clickText(edit.window.decorView, "完成")
        // Passes the editor's result code and intent to the profile as its activity result. This
        // only fills the field; saving happens on the later mSureBtn tap.
        shadowOf(at).receiveResult(started.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
    }

    @Test
    fun aGuestIsSentToLoginThenTheServersProfileShows() {
        val host = host()
        UserInfoAt.start(host)
        // Without a login, the first activity started is LoginAt, not the profile.
        assertEquals(LoginAt::class.java.name, shadowOf(host).nextStartedActivity.component?.className)

        login()
        val at = open()
        // A new account's nickname starts with 游客, and its sex reads 未设置.
        assertTrue(desc(at, R.id.mNickNameTv).startsWith("游客"))
        assertEquals("未设置", desc(at, R.id.mSexTv))
    }

    @Test
    fun aChangedNicknameIsSavedToTheServer() {
        login()
        val at = open()
        changeNickname(at, "书虫")
        at.findViewById<View>(R.id.mSureBtn).performClick()
        waitFor("saved") { toast() == "修改成功" }

        // A reopened screen waits for the server's profile again, so the new name showing there
        // proves it was saved on the server.
        assertEquals("书虫", desc(open(), R.id.mNickNameTv))
    }

    @Test
    fun anEmptyNicknameIsRefused() {
        login()
        val at = open()
        val before = desc(at, R.id.mNickNameTv)
        changeNickname(at, "")
        at.findViewById<View>(R.id.mSureBtn).performClick()
        // The refusal needs no server call, so the toast is there without waiting. A reopened
        // profile still has the old name.
        assertEquals("昵称不能为空", toast())

        assertEquals(before, desc(open(), R.id.mNickNameTv))
    }

    @Test
    fun anAlbumPictureBecomesTheUploadedAvatar() {
        login()
        val at = open()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Subscribes before the pick so the AccChangeEvent posted after the upload is recorded.
        val changes = RxBus.getDefault().toObservable(AccChangeEvent::class.java).test()
        at.findViewById<View>(R.id.mHeadLayout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_open_gallery).performClick()
        val pick = shadowOf(at).nextStartedActivityForResult
        // The gallery option starts an ACTION_PICK intent for a result.
        assertEquals(Intent.ACTION_PICK, pick.intent.action)

        shadowOf(at).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(albumPicture()))
        waitFor("avatar saved") { changes.valueCount() == 1 }
        val url = changes.values()[0].avatarUrl
        assertTrue(url, url.contains("/static/uploads/"))
        // The event's avatar URL points into the server's uploads and matches the stored user's
        // pic.
        assertEquals(url, UserManager.getUserInfo().pic)
        changes.dispose()
    }
}
