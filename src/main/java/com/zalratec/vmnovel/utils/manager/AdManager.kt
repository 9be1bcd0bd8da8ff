package com.zalratec.vmnovel.utils.manager

import com.google.gson.Gson
import com.zalratec.vmnovel.data.entity.AdBean
import com.zalratec.vmnovel.data.entity.AdResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.OkHttpUtil
import io.reactivex.schedulers.Schedulers

/** The server's own ("API") ads, and the reports of every ad event. */
object AdManager {
    /** API ads loaded ahead for the reader: position ("3" mid-chapter, "9" chapter end) -> ads. */
    val apiReadAds = HashMap<String, MutableList<AdBean>>()

    /** Reports an event of [ad]: 0 shown, 1 clicked, 2 requested. */
    fun apiBack(ad: AdBean, type: Int = 0) =
        report(mapOf("sdk_id" to (ad.sdk_id ?: "6"), "tag_id" to ad.tag_id, "type" to type, "count" to 1))

    /** Reports an SDK ad event at [adPosition] for [adMerchant]: 0 shown, 1 clicked, 2 requested ([count] ads). */
    fun apiAdBack(adPosition: String, type: Int, count: Int = 1, adMerchant: String = "2") =
        report(mapOf("position" to adPosition, "sdk_id" to adMerchant, "type" to type, "count" to count))

    private fun report(body: Map<String, Any?>) {
        val json = Gson().toJson(body)
        Schedulers.io().scheduleDirect { OkHttpUtil.post(BookApi.BASE_URL + "ad/report", json) }
    }

    /** Fetches an API ad for [position]; [callback] gets null when there is none. */
    fun getApiAd(position: Int, sdkId: String?, tagId: String?, callback: (AdBean?) -> Unit) {
        BookApi.getInstance().getApiAd(position, sdkId, tagId).subscribe(object : SimpleEasySubscriber<AdResp>() {
            override fun getClassType() = AdResp::class.java

            override fun onFinish(suc: Boolean, result: AdResp?, throwable: Throwable?) {
                callback(if (FunUtils.isSuccess(result?.code)) result?.result else null)
            }
        })
    }

    fun preloadApiReadAd(position: String) {
        getApiAd(position.toInt(), "6", FunUtils.getAdMerchantCodeId(position, "6")) { ad ->
            ad?.let { apiReadAds.getOrPut(position) { mutableListOf() }.add(it) }
        }
    }
}
