/*
 * Loads native ads for a feed ad and builds their views with FeedViewFactory. Each outcome adds an
 * event to the feed ad's channel results; successes are also reported through recordAndRequestAd
 * before the views are delivered.
 */
package com.taltetro.ad.sdk.third.csh;

import com.taltetro.ad.sdk.adtype.CshFeedAd;
import com.taltetro.ad.sdk.http.AdRequestHelper;
import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.http.bean.csh.AdListResult;
import com.taltetro.ad.sdk.third.BaseFeedChannel;
import com.taltetro.ad.sdk.third.csh.listener.FeedAdListener;
import com.taltetro.ad.sdk.util.CshLogger;

import java.util.List;

public class FeedChannel extends BaseFeedChannel {

    private static final String TAG = "FeedChannel";

    @Override
    protected void loadFeed(final CshFeedAd feedAd, final int adType) {
        final long startTime = System.currentTimeMillis();
        NativeAdListLoader listLoader = new NativeAdListLoader(feedAd.getContext(), adType, feedAd.getAdConfiguration().getCodeId());
        listLoader.setListener(new FeedAdListener() {
            @Override
            public void onAdLoaded(List<AdItem> adList, AdListResult adListResult) {
                // A positive type from the result overrides the requested one, for example 6 over
                // 2; a null result keeps the requested type.
                int realAdType = adListResult != null && adListResult.getAdType() > 0 ? adListResult.getAdType() : adType;
                feedAd.addChannelResult(String.valueOf(realAdType), AdRequestHelper.buildEventJson(realAdType, "1", 1, "0", startTime, 0));
                AdRequestHelper.recordAndRequestAd(feedAd.getContext(), feedAd.getAdConfiguration().getCodeId(), -2, feedAd.getChannelResultMap());
                // The requested adType is passed on here. The request ID is null when the result
                // itself is null.
                feedAd.notifyFeedAdLoad(adType, FeedViewFactory.createNativeAdViews(feedAd.getContext(), adList, adType, adListResult != null ? adListResult.getRequestId() : null, feedAd.getAdConfiguration().getCodeId()));
            }

            @Override
            public void onAdFailed(int code, String errorMsg) {
                CshLogger.e(TAG, "ErrorCode:" + code + "--ErrorMsg:" + errorMsg);
                // A positive code forms adType_code, for example "2_404"; any other code is
                // recorded as "-1".
                feedAd.addChannelResult(String.valueOf(adType), AdRequestHelper.buildEventJson(adType, code > 0 ? adType + "_" + code : "-1", 0, "0", startTime, 0));
                feedAd.notifyFailed(adType, code, errorMsg);
            }
        });
        listLoader.loadAds();
    }
}
