package com.taltetro.ad.sdk.adtype;

import android.content.Context;
import android.view.ViewGroup;

import com.taltetro.ad.sdk.base.AdPlacement;
import com.taltetro.ad.sdk.config.AdConfiguration;
import com.taltetro.ad.sdk.listener.AdPlacementListener;
import com.taltetro.ad.sdk.third.csh.CshApiRewardVideoController;

/**
 * A reward video slot (its configuration a RewardVideoAdConfiguration). Once it is ready
 * (onAdReady), the app shows it through getRewardVideoController(): in the container, or full
 * screen when the container is null.
 */
public class CshNativeMediaAd extends AdPlacement {
    private CshApiRewardVideoController rewardVideoController;

    public CshNativeMediaAd(Context context, AdConfiguration adConfiguration, ViewGroup container, AdPlacementListener listener) {
        super(context, adConfiguration, container, listener);
    }

    public void setRewardVideoController(CshApiRewardVideoController controller) {
        rewardVideoController = controller;
        listener.onAdReady();
    }

    public CshApiRewardVideoController getRewardVideoController() {
        return rewardVideoController;
    }

    public void notifyReward() {
        listener.onAdReward();
    }
}
