/*
 * Preloads Moqi feed ad views into pools by position, skipping a position that already holds two.
 * Each load reports a request for two ads, asks the loader for two, adds whatever views arrive and
 * reports clicks, while failures are only logged.
 */
package com.zalratec.vmnovel.utils.manager

import android.app.Activity
import android.view.View
import com.moqi.sdk.callback.FeedAdCallBack
import com.moqi.sdk.manager.feed.MQFeedAdLoader
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.MLog

/** Moqi ("MQ", merchant "10") feed ads loaded ahead, two at a time, by position. */
object AdManagerTD {
    /** Feed ad views by position ("2" shelf, "3", "9" reader). */
    val feedAds = HashMap<String, MutableList<View>>()

    fun preloadFeed(context: Activity, adPosition: String) {
        val pool = feedAds.getOrPut(adPosition) { mutableListOf() }
        if (pool.size >= 2) return
        AdManager.apiAdBack(adPosition, 2, 2, "10")
        // Only clicks go back to AdManager here; shows are not reported by this listener.
        MQFeedAdLoader(context, FunUtils.getAdMerchantCodeId(adPosition, "10"), object : FeedAdCallBack {
            override fun onAdLoad(ads: List<View>) {
                pool.addAll(ads)
            }

            override fun onAdFail(code: Int, message: String) = MLog.e("MQ feed $adPosition: $message")

            override fun onAdClick() = AdManager.apiAdBack(adPosition, 1, adMerchant = "10")
        }).loadAd(2)
    }
}
