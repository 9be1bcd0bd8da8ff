package com.zalratec.vmnovel.ui.activity.read

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.CSJFeedEvent
import com.zalratec.vmnovel.data.entity.TDFeedEvent
import com.zalratec.vmnovel.utils.manager.AdManagerCSJ
import com.zalratec.vmnovel.utils.manager.AdManagerGDT
import com.zalratec.vmnovel.utils.manager.AdManagerTD
import me.goldze.mvvmhabit.bus.RxBus

/** The reader's page events, each posted to the main thread as the runnable that handles it. */
class ReadListener(val readAt: ReadAt) {
    private val handler = Handler(Looper.getMainLooper())

    /** A chapter starts loading: the loading view shows and the failure panel goes. */
    fun onLoadStart() {
        setLoadingState(true)
        handler.post(ShowRefreshHideRunnable(this))
    }

    fun onLoadingFinish() {
        handler.post(OnLoadingFinishRunnable(this))
    }

    fun onLoadFailed() {
        handler.post(ShowRefreshRunnable(this))
    }

    /** A chapter is shown: the flip guide, once. */
    fun onFirstPageShown() {
        handler.post(ShowGuideSlideRunnable(this))
    }

    /** Page [position] of [pageType] (0 text; 3, 7, 8 an ad page) is shown. */
    fun onCurrentPageType(pageType: Int, position: Int) {
        handler.post(OnCurrentPageTypeRunnable(this, readAt.nightMode, pageType, position))
    }

    fun setLoadingState(loading: Boolean) {
        readAt.findViewById<View>(R.id.pbLoading).visibility = if (loading) View.VISIBLE else View.GONE
    }

    /** Shows, on the ad page, a feed ad of [merchant] ("2" Pangle, "10" Moqi, "3" GDT) for ad position
     * [adPosition] from the pools loaded ahead, with the continue-read text and the free-ad bar. */
    fun loadAd(position: Int, adPosition: String, merchant: String) {
        val ad: View? = when (merchant) {
            "3" -> AdManagerGDT.getReadFeedAdView(readAt, adPosition)
            "2" -> AdManagerCSJ.feedAds[adPosition]?.removeFirstOrNull().also { RxBus.getDefault().post(CSJFeedEvent(adPosition)) }
            else -> AdManagerTD.feedAds[adPosition]?.removeFirstOrNull().also { RxBus.getDefault().post(TDFeedEvent(adPosition)) }
        }
        val container = readAt.findViewById<ViewGroup>(R.id.flViewContainer)
        container.removeAllViews()
        ad?.let { (it.parent as? ViewGroup)?.removeView(it); container.addView(it) }
        container.visibility = if (ad != null) View.VISIBLE else View.GONE
        readAt.findViewById<View>(R.id.tvContinueRead).visibility = View.VISIBLE
        readAt.findViewById<View>(R.id.llFreeAd).visibility = View.VISIBLE
        setLoadingState(false)
    }
}
