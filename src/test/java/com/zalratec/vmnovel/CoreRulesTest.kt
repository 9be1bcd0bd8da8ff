package com.zalratec.vmnovel

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.blankj.utilcode.util.SPUtils
import com.zalratec.vmnovel.data.entity.RedDotFlagEvent
import com.zalratec.vmnovel.data.entity.SysInitBean
import com.zalratec.vmnovel.data.entity.UserInfoResp
import com.zalratec.vmnovel.data.entity.WakeUpEvent
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.ui.activity.settings.A_WebView
import com.zalratec.vmnovel.utils.ChapterContentUtil
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.AdManagerGDT
import com.zalratec.vmnovel.utils.manager.EventManager
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.zalratec.vmnovel.utils.manager.UserManager
import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.bus.RxBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Rules the app's jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {
    @Test
    fun appBackFromTheBackgroundWakesUp() {
        var wakeUps = 0
        val d = RxBus.getDefault().toObservable(WakeUpEvent::class.java).subscribe { wakeUps++ }
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(0, wakeUps)
        screen.pause().stop()
        screen.restart().start().resume()
        d.dispose()
        assertEquals(1, wakeUps)
    }

    @Test
    fun bannerTapsGoWhereTheirJumpIdSays() {
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        FunUtils.bannerIntent(screen, 1, 3, null)
        FunUtils.bannerIntent(screen, 2, 0, "http://pages/vip.html")
        FunUtils.bannerIntent(screen, 3, 0, "http://pages/about.html", "邀请好友一起读书")
        // the latest first
        val started = generateSequence { shadowOf(screen).nextStartedActivity }.toList().reversed()
        assertEquals(DetailAt::class.java.name, started[0].component!!.className)
        assertEquals(3, started[0].getIntExtra("BOOK_ID", 0))
        assertEquals(A_WebView::class.java.name, started[1].component!!.className)
        assertEquals("http://pages/vip.html", started[1].getStringExtra(BaseViewModel.START_ARG))
        val shared = started[2].getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("邀请好友一起读书 http://pages/about.html", shared.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun decodeGivesNothingForNoDataAndFailsOnGarbage() {
        assertEquals("", ChapterContentUtil.decode(null, ChapterContentUtil.API_KEY))
        assertEquals("", ChapterContentUtil.decode("", ChapterContentUtil.API_KEY))
        assertTrue(runCatching { ChapterContentUtil.decode("bm90IGNpcGhlcg==", ChapterContentUtil.API_KEY) }.isFailure)
    }

    @Test
    fun dailyFlagWrittenByHomeIsReadByLaunch() {
        SPUtils.getInstance().put("readDailyRestDialog" + SPKey.daySuffix(), true)
        assertTrue(SPUtils.getInstance().getBoolean("readDailyRestDialog" + SPKey.daySuffix(), false))
        assertEquals(8, SPKey.daySuffix().length)
    }

    @Test
    fun savedUserIdIsTheUid() {
        assertEquals(-100L, UserManager.getUid())
        UserManager.saveUserInfo(UserInfoResp.UserInfo().apply { user_id = 1042 })
        assertEquals(1042L, UserManager.getUid())
    }

    @Test
    fun redDotIsStoredBeforeItIsPosted() {
        var seen: Boolean? = null
        val d = RxBus.getDefault().toObservable(RedDotFlagEvent::class.java).subscribe { seen = PrefsManager.getRedDotNotify(it.type) }
        EventManager.postRedDotFlagEvent("9", true)
        d.dispose()
        assertEquals(true, seen)
    }

    @Test
    fun adTableAnswersOneForAMissingMerchantAndGdtLoadsEnd() {
        assertFalse(FunUtils.isAdMerchantExist("3", "3"))
        assertEquals("1", FunUtils.getAdMerchantCodeId("3", "3"))
        XsApp.getInstance().sysInitBean = SysInitBean().apply { ad_info = mapOf("3" to mapOf("3" to "8001003"), "9" to mapOf("3" to "no-such-id")) }
        assertEquals("8001003", FunUtils.getAdMerchantCodeId("3", "3"))

        val context = RuntimeEnvironment.getApplication()
        AdManagerGDT.preloadFeed(context, "3")
        AdManagerGDT.preloadFeed(context, "9")
        assertTrue(AdManagerGDT.isLoadingChapterCenter && AdManagerGDT.isLoadingChapterEnd)
        shadowOf(Looper.getMainLooper()).idle()
        // a fill and a no-fill both end the load, so the next preload can run
        assertFalse(AdManagerGDT.isLoadingChapterCenter || AdManagerGDT.isLoadingChapterEnd)
        assertEquals(2, AdManagerGDT.gdtReadFeed.size)
    }
}
