/*
 * Handles the answer to one GDT feed load for a position. In either case the position's loading
 * flag is cleared first. Each ad is then rendered and joins the matching AdManagerGDT pool only
 * once rendering succeeds, and its shows and clicks are reported for the position.
 */
package com.zalratec.vmnovel.utils.manager

import com.qq.e.ads.nativ.express2.NativeExpressAD2
import com.qq.e.ads.nativ.express2.NativeExpressADData2
import com.qq.e.comm.util.AdError
import com.zalratec.vmnovel.utils.MLog

/** Puts each GDT feed ad of [adPosition] in AdManagerGDT's pool once it is rendered; ends the position's load. */
class NativeExpressAdListener(private val adPosition: String) : NativeExpressAD2.AdLoadListener {
    override fun onLoadSuccess(ads: List<NativeExpressADData2>) {
        loadEnded()
        // For a position with no pool the handler stops here, after its flag is cleared, so its
        // ads are neither rendered nor kept.
        val pool = when (adPosition) {
            "3" -> AdManagerGDT.gdtReadFeed
            "9" -> AdManagerGDT.gdtReadFeedEnd
            "12" -> AdManagerGDT.gdtSJList
            "15" -> AdManagerGDT.gdtScFeed
            else -> return
        }
        ads.forEach { ad ->
            ad.setAdEventListener(object : NativeExpressADData2.AdEventListener {
                override fun onRenderSuccess() {
                    pool.add(ad)
                }

                override fun onExposed() = AdManager.apiAdBack(adPosition, 0, adMerchant = "3")

                override fun onClick() = AdManager.apiAdBack(adPosition, 1, adMerchant = "3")
            })
            ad.render()
        }
    }

    override fun onNoAD(error: AdError) {
        loadEnded()
        MLog.e("GDT feed $adPosition: ${error.errorMsg}")
    }

    private fun loadEnded() {
        // Only positions 3 and 9 have loading flags, so other positions have nothing to reset.
        if (adPosition == "3") AdManagerGDT.isLoadingChapterCenter = false
        if (adPosition == "9") AdManagerGDT.isLoadingChapterEnd = false
    }
}
