package com.taltetro.ad.sdk.third;

import com.taltetro.ad.sdk.adtype.CshFeedAd;
import com.taltetro.ad.sdk.base.AdPlacement;

/** A channel for feed ads: only a CshFeedAd placement can use it. */
public abstract class BaseFeedChannel implements AdChannel {
    @Override
    public void loadAd(AdPlacement placement, int supplierId) {
        loadFeed((CshFeedAd) placement, supplierId);
    }

    protected abstract void loadFeed(CshFeedAd ad, int adType);

    @Override
    public void destroy() {
    }
}
