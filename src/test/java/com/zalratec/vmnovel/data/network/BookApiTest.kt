/*
 * Calls BookApi methods against the stub server and reads what a SimpleEasySubscriber's onSuccess
 * receives. request subscribes and then pumps the main looper until onFinish has run. loginAsGuest
 * clears the stored token and waits until logout's ApiLogoutSubscriber stores a new one, so the
 * tests that need a user call it first. The tests cover rank blocks by gender, paged player books,
 * feedback and user info read back, and a new guest login after a token the server did not issue.
 */
package com.zalratec.vmnovel.data.network

import android.os.Looper
import com.zalratec.vmnovel.data.entity.ClassifyResp
import com.zalratec.vmnovel.data.entity.FeedBackListResp
import com.zalratec.vmnovel.data.entity.MultiBooksResp
import com.zalratec.vmnovel.data.entity.UserInfoResp
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.activity.main.bookrack.ApiLogoutSubscriber
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.PrefsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rx.Observable
import stubserver.StubServer

/** BookApi against the local server, through EasySubscriber's decoding, as the screens call it. */
@RunWith(RobolectricTestRunner::class)
class BookApiTest {
    /**
     * A getter, so each use calls BookApi.getInstance() again.
     */
    private val api get() = BookApi.getInstance()

    @Before
    fun startServer() {
        StubServer.get()
    }

    /** Runs the main looper until [done] or 10 s. */
    private fun loopUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // Unlike the city helper, idle() runs only what is due now without moving the looper's
            // clock, with 5 ms real sleeps in between. The limit is 10 s of real time.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** What onSuccess of a SimpleEasySubscriber gets for [call], or null. */
    private fun <T : Any> request(call: Observable<T>, type: Class<T>): T? {
        // Stays null unless onSuccess runs. If onFinish never comes within 10 s, whatever is
        // stored by then is returned.
        var result: T? = null
        var finished = false
        call.subscribe(object : SimpleEasySubscriber<T>() {
            // The class the subscriber decodes the response into.
            override fun getClassType() = type

            override fun onSuccess(t: T) {
                result = t
            }

            // Here result is onFinish's own parameter, shadowing the outer variable. Only
            // onSuccess writes what request returns, and this callback just marks the call as
            // done.
            override fun onFinish(suc: Boolean, result: T?, throwable: Throwable?) {
                finished = true
            }
        })
        loopUntil { finished }
        return result
    }

    /** A guest login, the way the app gets one: logout answers with it, ApiLogoutSubscriber stores it. */
    private fun loginAsGuest() {
        // Clearing the token first makes the wait below false until the logout answer's token has
        // been stored.
        PrefsManager.setUserToken("")
        api.logout().subscribe(ApiLogoutSubscriber())
        loopUntil { !PrefsManager.getUserToken().isNullOrEmpty() }
    }

    @Test
    fun rankBlocksComeByGender() {
        // The second argument chooses the gender: 1 gives two blocks, the first with three books,
        // and 2 gives one block.
        val male = request(BookApi.getInstanceStatic().getClassify(4, 1), ClassifyResp::class.java)!!
        assertTrue(FunUtils.isSuccess(male.code))
        assertEquals(listOf("热销榜", "完结榜"), male.result!!.map { it.block_name })
        assertEquals(listOf("山河旧梦", "星海孤舟", "刀剑江湖录"), male.result!![0].book_list!!.map { it.book_name })
        val female = request(BookApi.getInstanceStatic().getClassify(4, 2), ClassifyResp::class.java)!!
        assertEquals(listOf("女生热销榜"), female.result!!.map { it.block_name })
    }

    @Test
    fun playerBooksComeTenAPage() {
        // Page 1 holds 10 books and page 2 the remaining two, ids 111 and 112.
        val page1 = request(api.getPlayerBooks(1), MultiBooksResp::class.java)!!.result!!
        val page2 = request(api.getPlayerBooks(2), MultiBooksResp::class.java)!!.result!!
        assertEquals(10, page1.size)
        assertEquals(listOf(111, 112), page2.map { it.book_id })
        // Every book on both pages is a player book, and its cover URL starts with
        // BASE_URL_STATIC.
        assertTrue((page1 + page2).all { it.is_player == 1 && it.book_cover!!.startsWith(BookApi.BASE_URL_STATIC) })
    }

    @Test
    fun submittedFeedbackIsListed() {
        // Logs in as a guest first. The list read afterwards must hold exactly this one entry, on
        // one page.
        loginAsGuest()
        // The third argument is passed as null.
        val sent = request(api.submitFeedback("书架打不开", "qq 123", null), com.zalratec.vmnovel.data.entity.BaseBean::class.java)!!
        assertTrue(FunUtils.isSuccess(sent.code))
        val list = request(api.getFeedBackList(1), FeedBackListResp::class.java)!!.result!!
        assertEquals(listOf("书架打不开"), list.list!!.map { it.content })
        assertEquals("qq 123", list.list!![0].contact)
        assertEquals(1, list.total_page)
    }

    @Test
    fun updatedUserInfoIsReadBack() {
        loginAsGuest()
        // gender is sent as the string "2" and must read back as the number 2.
        val updated = request(api.updateUserInfo(mapOf("nickname" to "读者甲", "gender" to "2")), UserInfoResp::class.java)!!
        assertTrue(FunUtils.isSuccess(updated.code))
        val info = request(api.userInfo, UserInfoResp::class.java)!!.result!!
        assertEquals("读者甲", info.nickname)
        assertEquals(2, info.gender)
    }

    @Test
    fun tokenTheServerDidNotIssueLogsAGuestInAgain() {
        PrefsManager.setUserToken("not-issued")
        val failed = request(api.userInfo, UserInfoResp::class.java)!!
        // The rejected token gives code 10009. request still returns the body, so the subscriber's
        // onSuccess received it.
        assertEquals(10009, failed.code)
        // The new token is stored after the failed answer has been delivered, so the test has to
        // wait for it.
        loopUntil { PrefsManager.getUserToken() != "not-issued" }
        assertNotEquals("not-issued", PrefsManager.getUserToken())
        // With the replaced token, the same call now succeeds.
        assertTrue(FunUtils.isSuccess(request(api.userInfo, UserInfoResp::class.java)!!.code))
    }
}
