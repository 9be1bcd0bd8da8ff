/*
 * Preloads Pangle express feed ad views into pools by position, which callers take views from
 * later. Each load first reports a request for two ads to AdManager, then asks the SDK for two.
 * Each returned ad gets a listener that reports its shows and clicks, and its view joins the pool.
 * A position is not loaded again while its pool holds two views, so the pools are filled up, not
 * refreshed.
 */
package com.zalratec.vmnovel.utils.manager

import android.app.Activity
import android.content.Context
import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.MLog

/** Pangle ("CSJ") feed ads loaded ahead, two at a time, by position. */
object AdManagerCSJ {
    /** Feed ad views by position ("3", "9" reader, "12" shelf list, "15" book city). */
    val feedAds = HashMap<String, MutableList<View>>()

    fun preLoadAdView(context: Activity, adPosition: String) = load(context, adPosition)

    /** The shelf list's feed ads (position "12"). */
    fun preShuJiaListFeed() = load(XsApp.getInstance(), "12")

    private fun load(context: Context, adPosition: String) {
        val pool = feedAds.getOrPut(adPosition) { mutableListOf() }
        if (pool.size >= 2) return
        // Type 2 marks a request, and the count of 2 matches the slot's ad count below.
        AdManager.apiAdBack(adPosition, 2, 2, "2")
        val slot = AdSlot.Builder().setCodeId(FunUtils.getAdMerchantCodeId(adPosition, "2")).setAdCount(2).build()
        TTAdSdk.getAdManager().createAdNative(context).loadNativeExpressAd(slot, object : TTAdNative.NativeExpressAdListener {
            // A failed load is only logged, and the pool stays as it was.
            override fun onError(code: Int, message: String) = MLog.e("CSJ feed $adPosition: $message")

            // Listeners are set before each view is pooled, so shows and clicks are reported
            // however the view is used later.
            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                ads.forEach { ad ->
                    ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                        override fun onAdClicked(view: View, type: Int) = AdManager.apiAdBack(adPosition, 1, adMerchant = "2")

                        override fun onAdShow(view: View, type: Int) = AdManager.apiAdBack(adPosition, 0, adMerchant = "2")
                    })
                    pool.add(ad.expressAdView)
                }
            }
        })
    }
}
