package com.taltetro.ad.sdk.third;

import com.taltetro.ad.sdk.adtype.CshNativeMediaAd;
import com.taltetro.ad.sdk.base.AdPlacement;

/** A channel for reward videos: only a CshNativeMediaAd placement can use it. */
public abstract class MediaAdLoader implements AdChannel {
    @Override
    public void loadAd(AdPlacement placement, int supplierId) {
        loadAd((CshNativeMediaAd) placement, supplierId);
    }

    protected abstract void loadAd(CshNativeMediaAd ad, int channel);

    @Override
    public void destroy() {
    }
}
