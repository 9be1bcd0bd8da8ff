/*
 * Relays a GDT interstitial's events. The loaded ad is read from AdManagerGDT's shared field and
 * passed on, while shows and clicks are reported against the ad's own tag.
 */
package com.zalratec.vmnovel.utils.manager

import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError
import com.zalratec.vmnovel.data.entity.AdBean
import com.zalratec.vmnovel.utils.MLog

/** Hands the loaded GDT full-screen ad to [back] and reports it as [ad]. */
class FullVideoAdListener(private val ad: AdBean, private val back: AdManagerGDT.VideoCallBackGdtFull) :
    UnifiedInterstitialADListener {
    override fun onADReceive() {
        // Nothing is passed on if that field is still null when the ad arrives.
        AdManagerGDT.gdtFullAd?.let { back.callBack(it) }
    }

    override fun onNoAD(error: AdError) = MLog.e("GDT full video ${ad.tag_id}: ${error.errorMsg}")

    override fun onADExposure() = AdManager.apiBack(ad, 0)

    override fun onADClicked() = AdManager.apiBack(ad, 1)

    override fun onVideoCached() {}
    override fun onADOpened() {}
    override fun onADLeftApplication() {}
    override fun onADClosed() {}
}
