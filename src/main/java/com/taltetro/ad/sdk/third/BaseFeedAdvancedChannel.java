package com.taltetro.ad.sdk.third;

import com.taltetro.ad.sdk.adtype.CshFeedAdvancedAd;
import com.taltetro.ad.sdk.base.AdPlacement;

/** A channel for advanced feed ads: only a CshFeedAdvancedAd placement can use it. */
public abstract class BaseFeedAdvancedChannel implements AdChannel {
    @Override
    public void loadAd(AdPlacement placement, int supplierId) {
        loadFeedAdvanced((CshFeedAdvancedAd) placement, supplierId);
    }

    protected abstract void loadFeedAdvanced(CshFeedAdvancedAd ad, int adType);

    @Override
    public void destroy() {
    }
}
