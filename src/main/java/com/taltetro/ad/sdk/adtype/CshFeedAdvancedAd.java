package com.taltetro.ad.sdk.adtype;

import android.content.Context;

import com.taltetro.ad.sdk.config.AdConfiguration;
import com.taltetro.ad.sdk.listener.AdPlacementListener;

/** A feed slot whose ads come as the larger cards of FeedAdvancedChannel. */
public class CshFeedAdvancedAd extends CshFeedAd {
    public CshFeedAdvancedAd(Context context, AdConfiguration adConfiguration, AdPlacementListener listener) {
        super(context, adConfiguration, listener);
    }
}
