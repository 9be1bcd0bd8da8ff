/*
 * Relays a GDT rewarded video's events. Once it is cached, the video held in AdManagerGDT's shared
 * field goes to the callback. A granted reward is posted on the bus with the ad's position, and
 * shows and clicks are reported for the ad.
 */
package com.zalratec.vmnovel.utils.manager

import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener
import com.qq.e.comm.util.AdError
import com.zalratec.vmnovel.data.entity.AdBean
import com.zalratec.vmnovel.data.entity.RewardVideoCacheEvent
import com.zalratec.vmnovel.utils.MLog
import me.goldze.mvvmhabit.bus.RxBus

/** Hands the cached GDT rewarded video to [back], reports it as [ad] and posts the reward for its position. */
class RewardVideoAdListener(private val ad: AdBean, private val back: AdManagerGDT.VideoCallBackGdt) :
    ExpressRewardVideoAdListener {
    override fun onVideoCached() {
        AdManagerGDT.rewardVideoGdt?.let { back.callBack(it) }
    }

    override fun onReward(extra: Map<String, Any>) {
        // A null position is posted as an empty string.
        RxBus.getDefault().post(RewardVideoCacheEvent(ad.position ?: ""))
    }

    override fun onExpose() = AdManager.apiBack(ad, 0)

    override fun onClick() = AdManager.apiBack(ad, 1)

    override fun onError(error: AdError) = MLog.e("GDT reward video ${ad.tag_id}: ${error.errorMsg}")

    override fun onAdLoaded() {}
    override fun onShow() {}
    override fun onVideoComplete() {}
    override fun onClose() {}
}
