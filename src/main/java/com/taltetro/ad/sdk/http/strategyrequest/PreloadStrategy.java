/*
 * For every code id AdStrategy lists, reads the saved strategy and asks AdRequestHelper for the
 * cached config of each supplier whose id is FIRST_THIRD_PARTY_SUPPLIER or above; lower ids are
 * skipped.
 */
package com.taltetro.ad.sdk.http.strategyrequest;

import android.content.Context;

import com.taltetro.ad.sdk.base.AdPlacement;
import com.taltetro.ad.sdk.config.AdStrategy;
import com.taltetro.ad.sdk.http.AdRequestHelper;
import com.taltetro.ad.sdk.http.bean.AdShowStrategyInfo;

/** Refreshes the cached config of each other ad network that a known slot's strategy lists. */
public final class PreloadStrategy {
    private PreloadStrategy() {
    }

    public static void load(Context context) {
        for (String codeId : AdStrategy.getCodeIds()) {
            AdShowStrategyInfo info = AdRequestHelper.getAdStrategy(context, codeId);
            // A code id with no saved strategy iterates an empty list, so it is passed over
            // instead of failing on null.
            for (int supplierId : info != null ? info.getSuppliers() : java.util.Collections.<Integer>emptyList()) {
                if (supplierId >= AdPlacement.FIRST_THIRD_PARTY_SUPPLIER) {
                    AdRequestHelper.getCachedAdInfo(context, supplierId, codeId);
                }
            }
        }
    }
}
