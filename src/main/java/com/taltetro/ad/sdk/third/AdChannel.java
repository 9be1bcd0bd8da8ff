package com.taltetro.ad.sdk.third;

import com.taltetro.ad.sdk.base.AdPlacement;

/** One supplier's way of loading a placement's ads; supplierId is the supplier the placement tries. */
public interface AdChannel {
    void loadAd(AdPlacement placement, int supplierId);

    void destroy();
}
