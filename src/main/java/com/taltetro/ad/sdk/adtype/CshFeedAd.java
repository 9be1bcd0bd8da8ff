package com.taltetro.ad.sdk.adtype;

import android.content.Context;

import com.taltetro.ad.sdk.base.AdPlacement;
import com.taltetro.ad.sdk.config.AdConfiguration;
import com.taltetro.ad.sdk.listener.AdPlacementListener;
import com.taltetro.ad.sdk.listener.ICshNativeAdView;

import java.util.List;

/** A feed slot: its ads come back as views for the app to place in its list (onAdLoaded). */
public class CshFeedAd extends AdPlacement {
    public CshFeedAd(Context context, AdConfiguration adConfiguration, AdPlacementListener listener) {
        super(context, adConfiguration, null, listener);
    }

    public void notifyFeedAdLoad(int adType, List<ICshNativeAdView> views) {
        listener.onAdLoaded(views);
    }
}
