/*
 * Keeps single, app-wide holders for the ads this app loads through the GDT SDK: rewarded video,
 * full-screen interstitial, banner and several queues of native express feed ads keyed by ad
 * position strings. preloadFeed fills the queues; the listener classes it creates are given the
 * position and are the only code here that could add to them. hasFeedViewAd and getReadFeedAdView
 * read and take from the queues. Feed loading is gated by a per-position counter in the "adConfig"
 * SharedPreferences and by per-position loading flags. init must run before any ad is created.
 */
package com.zalratec.vmnovel.utils.manager

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.nativ.express2.NativeExpressAD2
import com.qq.e.ads.nativ.express2.NativeExpressADData2
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD
import com.qq.e.comm.managers.GDTADManager
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.AdBean
import com.zalratec.vmnovel.data.entity.GdtFeedEvent
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.MLog
import me.goldze.mvvmhabit.bus.RxBus

object AdManagerGDT {
    var rewardVideoGdt: ExpressRewardVideoAD? = null
    var gdtFullAd: UnifiedInterstitialAD? = null

    /**
     * Feed queues used as FIFO: consumers take from index 0, so the oldest loaded ad is shown
     * first.
     */
    var gdtSJList = mutableListOf<NativeExpressADData2>()
    var gdtReadFeed = mutableListOf<NativeExpressADData2>()
    var gdtReadFeedEnd = mutableListOf<NativeExpressADData2>()
    var gdtScFeed = mutableListOf<NativeExpressADData2>()
    var bannerView: UnifiedBannerView? = null
    private fun getUnifiedBannerLayoutParams(activity: Activity): FrameLayout.LayoutParams {
        val point = Point()
        activity.windowManager.defaultDisplay.getSize(point)
        val screenWidth = point.x
        // 广告条宽高比为 6.4 : 1
        val bannerHeight = Math.round(screenWidth / 6.4f)
        return FrameLayout.LayoutParams(screenWidth, bannerHeight)
    }

    /**
     * Returns false for any position other than "12", "15", "3" or "9". For "3" and "9" an empty
     * queue also posts a GdtFeedEvent on RxBus before returning false.
     */
    fun hasFeedViewAd(adPosition: String): Boolean {
        if (adPosition == "12") return gdtSJList.size != 0
        if (adPosition == "15") return gdtScFeed.size != 0
        if (adPosition == "3") {
            if (gdtReadFeed.size == 0) {
                RxBus.getDefault().post(GdtFeedEvent(adPosition))
            }
            return gdtReadFeed.size != 0
        }

        if (adPosition == "9") {
            if (gdtReadFeedEnd.size == 0) {
                RxBus.getDefault().post(GdtFeedEvent(adPosition))
            }
            return gdtReadFeedEnd.size != 0
        }
        return false
    }

    /**
     * Calls preloadFeed first so a refill is requested on every call, even when an ad is taken.
     * With two ads queued for "3" it logs 1 remaining and returns the first ad's view. It returns
     * null when the queue is empty or the position is not "3" or "9".
     */
    fun getReadFeedAdView(context: Context, adPosition: String): View? {
        preloadFeed(context, adPosition)
        if (adPosition == "3") {
            if (gdtReadFeed.size > 0) {
                MLog.e("=======>>> GDT 章节中 消耗剩余 ${gdtReadFeed.size - 1}")
                return gdtReadFeed.removeAt(0).adView
            }
        } else if (adPosition == "9") {
            if (gdtReadFeedEnd.size > 0) {
                MLog.e("=======>>> GDT 章节末尾 消耗剩余 ${gdtReadFeedEnd.size - 1}")
                return gdtReadFeedEnd.removeAt(0).adView
            }
        }

        return null
    }

    /**
     * Set to true by preloadFeed before a load; while true, further calls for that position return
     * early.
     */
    var isLoadingChapterCenter = false
    var isLoadingChapterEnd = false
    fun preloadFeed(context: Context, adPosition: String) {
        // Only position "12" skips the merchant-existence check.
        if (!(adPosition == "12" || FunUtils.isAdMerchantExist(adPosition, "3"))) return

        if (SPUtils.getInstance("adConfig").getInt("$adPosition-3-num") == 0) return

        if (adPosition == "3") {
            if (gdtReadFeed.size >= 2) return
            if (isLoadingChapterCenter) return
            isLoadingChapterCenter = true
        } else if (adPosition == "9") {
            if (gdtReadFeedEnd.size >= 2) return
            if (isLoadingChapterEnd) return
            isLoadingChapterEnd = true
        } else if (adPosition == "12") {
            // Positions "12" and "15" keep loading until a queue holds more than two ads; they use
            // no loading flag.
            if (gdtSJList.size > 2) return
        } else if (adPosition == "15") {
            if (gdtScFeed.size > 2) return
        }

        var num = SPUtils.getInstance("adConfig").getInt("$adPosition-3-num")
        if (num > 0) {
            SPUtils.getInstance("adConfig").put("$adPosition-3-num", num - 1)
            MLog.e("==========>>> gdt 章节中剩余数  ${(num - 1)}")
        }

        // 章节末尾一次加载一条，其余位置一次加载两条
        val count = if (adPosition == "9") 1 else 2

        AdManager.apiAdBack(adPosition, 2, count, "3")

        val nativeExpressAD2 = NativeExpressAD2(
                context,
                FunUtils.getAdMerchantCodeId(adPosition, "3"),
                NativeExpressAdListener(adPosition)
        )
        var screenWidth = ScreenUtils.getScreenWidth()

        MLog.e("=========>>>> screenWidth = $screenWidth ")

        // The request size is fixed at 360 by 360; the screen width read above is only logged.
        nativeExpressAD2.setAdSize(360, 360)
        nativeExpressAD2.loadAd(count)
    }

    /**
     * Replaces any previously held interstitial with a new one before loading. Results reach the
     * caller through FullVideoAdListener and back.
     */
    fun preloadFullVideo(context: Activity, adBean: AdBean, back: AdManagerGDT.VideoCallBackGdtFull, codeId: String) {
        MLog.e("==========>>> loadGdtFull $codeId")
        AdManager.apiBack(adBean, 2)
        gdtFullAd = UnifiedInterstitialAD(
                context,
                codeId,
                FullVideoAdListener(adBean, back)
        )
        gdtFullAd?.loadFullScreenAD()
    }

    /**
     * Must run before any ad object here is created, because the SDK is initialised with the app
     * instance and this app id.
     */
    fun init() {
        GDTADManager.getInstance().initWith(
                XsApp.getInstance(),
                FunUtils.getAdMerchantCodeId("app_id", "3")
        )
    }

    /**
     * Overwrites rewardVideoGdt on every call, so only the most recent rewarded ad is held.
     */
    fun preloadRewardVideo(context: Activity, adBean: AdBean, adPosition: String, back: VideoCallBackGdt) {
        AdManager.apiBack(adBean, 2)

        rewardVideoGdt = ExpressRewardVideoAD(
                context,
                FunUtils.getAdMerchantCodeId(adPosition, "3"),
                RewardVideoAdListener(adBean, back)
        )
        rewardVideoGdt?.loadAD()
    }

    interface VideoCallBackGdt {
        fun callBack(ad: ExpressRewardVideoAD)
    }

    interface VideoCallBackGdtFull {
        fun callBack(ad: UnifiedInterstitialAD)
    }

    /**
     * The container's context is cast to Activity, so a non-Activity context throws
     * ClassCastException.
     */
    fun loadBanner(container: ViewGroup, adPosition: String, refreshUnit: Int = 60, callback: (Boolean) -> Unit) {
        // Destroys the previous banner before replacing it, so one banner is held at a time.
        bannerView?.destroy()

        AdManager.apiAdBack(adPosition, 2, adMerchant = "3")

        bannerView = UnifiedBannerView(
                container.context as Activity,
                FunUtils.getAdMerchantCodeId(adPosition, "3"),
                BannerAdListener(adPosition, callback, container) /* 广告条的监听器 */
        )
        // Refresh is capped at 120: a value of 200 becomes 120, while 60 or lower passes through
        // unchanged.
        bannerView?.setRefresh(if ((refreshUnit > 120)) 120 else refreshUnit)
        /* 将广告条加入到容器中 */
        container.removeAllViews()
        container.addView(bannerView, getUnifiedBannerLayoutParams(container.context as Activity))

        bannerView?.loadAD()
    }
}
