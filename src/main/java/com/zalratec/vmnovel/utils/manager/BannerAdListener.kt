package com.zalratec.vmnovel.utils.manager

import android.view.ViewGroup
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.comm.util.AdError
import com.zalratec.vmnovel.utils.MLog

/**
 * Tells the GDT banner's owner when to take the slot back: [callback] false when there is no ad
 * (show your own banner again), true when the ad was closed (its [container] is cleared).
 */
class BannerAdListener(private val adPosition: String, private val callback: (Boolean) -> Unit, private val container: ViewGroup) :
    UnifiedBannerADListener {
    override fun onNoAD(error: AdError) {
        MLog.e("GDT banner $adPosition: ${error.errorMsg}")
        callback(false)
    }

    override fun onADClosed() {
        container.removeAllViews()
        callback(true)
    }

    override fun onADExposure() = AdManager.apiAdBack(adPosition, 0, adMerchant = "3")

    override fun onADClicked() = AdManager.apiAdBack(adPosition, 1, adMerchant = "3")

    override fun onADReceive() {}
    override fun onADLeftApplication() {}
    override fun onADOpenOverlay() {}
    override fun onADCloseOverlay() {}
}
