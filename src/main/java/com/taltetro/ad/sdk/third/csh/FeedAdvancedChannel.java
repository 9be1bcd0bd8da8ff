/*
 * Loads native ads for an advanced feed ad and turns them into views with FeedAdvancedViewFactory.
 * Before notifying the feed ad, it records a success or failure event stamped with the load's
 * start time.
 */
package com.taltetro.ad.sdk.third.csh;

import com.taltetro.ad.sdk.adtype.CshFeedAdvancedAd;
import com.taltetro.ad.sdk.http.AdRequestHelper;
import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.http.bean.csh.AdListResult;
import com.taltetro.ad.sdk.third.BaseFeedAdvancedChannel;
import com.taltetro.ad.sdk.third.csh.listener.FeedAdListener;
import com.taltetro.ad.sdk.util.CshLogger;

import java.util.List;

public class FeedAdvancedChannel extends BaseFeedAdvancedChannel {

    private static final String TAG = "FeedAdvancedChannel";

    @Override
    protected void loadFeedAdvanced(final CshFeedAdvancedAd feedAd, final int adType) {
        final long startTime = System.currentTimeMillis();
        NativeAdListLoader listLoader = new NativeAdListLoader(feedAd.getContext(), adType, feedAd.getAdConfiguration().getCodeId());
        listLoader.setListener(new FeedAdListener() {
            @Override
            public void onAdLoaded(List<AdItem> adItemList, AdListResult adListResult) {
                // The result's ad type is used when positive; a null result or a type of 0 falls
                // back to the requested type.
                int realAdType = adListResult != null && adListResult.getAdType() > 0 ? adListResult.getAdType() : adType;
                feedAd.addChannelResult(String.valueOf(realAdType), AdRequestHelper.buildEventJson(realAdType, "1", 1, "0", startTime, 0));
                AdRequestHelper.recordAndRequestAd(feedAd.getContext(), feedAd.getAdConfiguration().getCodeId(), -2, feedAd.getChannelResultMap());
                // The feed ad is notified with the requested adType, not realAdType. A null result
                // passes a null request ID to the factory.
                feedAd.notifyFeedAdLoad(adType, FeedAdvancedViewFactory.createNativeAdViews(feedAd.getContext(), adItemList, adType, adListResult != null ? adListResult.getRequestId() : null, feedAd.getAdConfiguration().getCodeId()));
            }

            @Override
            public void onAdFailed(int code, String errorMsg) {
                CshLogger.e(TAG, "ErrorCode:" + code + "--ErrorMsg:" + errorMsg);
                // The event code is adType_code for a positive code, for example "3_204", and "-1"
                // for zero or negative codes.
                feedAd.addChannelResult(String.valueOf(adType), AdRequestHelper.buildEventJson(adType, code > 0 ? adType + "_" + code : "-1", 0, "0", startTime, 0));
                feedAd.notifyFailed(adType, code, errorMsg);
            }
        });
        // The listener must be set before this call so that results have somewhere to go.
        listLoader.loadAds();
    }
}
