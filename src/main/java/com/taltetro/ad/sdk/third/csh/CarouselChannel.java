/*
 * Loads a list of native ads and, when the placement's template strategy uses mould 7, shows them
 * together in one carousel view in the container. NativeAdListLoader fetches the items. Its
 * listener either builds the carousel and records a success event, or reports failure code 2009
 * when the strategy is missing or uses another mould.
 */
package com.taltetro.ad.sdk.third.csh;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.taltetro.ad.sdk.base.AdPlacement;
import com.taltetro.ad.sdk.http.AdRequestHelper;
import com.taltetro.ad.sdk.http.bean.AdShowStrategyInfo;
import com.taltetro.ad.sdk.http.bean.TemplateStrategy;
import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.http.bean.csh.AdListResult;
import com.taltetro.ad.sdk.third.AdChannel;
import com.taltetro.ad.sdk.third.csh.listener.FeedAdListener;
import com.taltetro.ad.sdk.third.csh.view.AdFeedBase;
import com.taltetro.ad.sdk.third.csh.view.AdLunBoView;
import com.taltetro.ad.sdk.util.CshLogger;

import java.util.List;

public class CarouselChannel implements AdChannel {

	final static String TAG = "CarouselChannel";

	/**
	 * Taken from the latest mould-7 strategy; an empty value is replaced by "3:2" when the
	 * carousel is built.
	 */
	String ratio; // 宽高比

	@Override
	public void loadAd(final AdPlacement placement, final int adType) {
		try {
			final long startTime = System.currentTimeMillis();
			NativeAdListLoader listLoader = new NativeAdListLoader(placement.getContext(), adType, placement.getAdConfiguration().getCodeId());
			listLoader.setListener(new FeedAdListener() {
				@Override
				public void onAdLoaded(List<AdItem> adItemList, AdListResult adListResult) {
					// The container is cleared before any check, so a 2009 failure leaves it empty.
					ViewGroup adContainer = placement.getAdContainer();
					adContainer.removeAllViews();
					AdShowStrategyInfo adShowStrategyInfo = placement.getAdShowStrategyInfo();
					if (adShowStrategyInfo == null || adShowStrategyInfo.getTemplateStrategy() == null) {
						CshLogger.e(TAG, "ErrorCode:2009--ErrorMsg:模板不匹配");
						placement.notifyFailed(adType, 2009, "模板不匹配");
						return;
					}
					TemplateStrategy templateStrategy = adShowStrategyInfo.getTemplateStrategy();
					// Only mould 7 is handled; any other mould, such as 6, ends in the same 2009
					// failure as a missing strategy.
					if (templateStrategy.getMould() == 7) {
						ratio = templateStrategy.getRatio();
						AdLunBoView adLunBoView = new AdLunBoView(placement.getContext(), adItemList, TextUtils.isEmpty(ratio) ? "3:2" : ratio, adListResult, placement.getAdConfiguration(), adType);
						adLunBoView.setListener(new AdFeedBase.Listener() {
							@Override
							public void onAdClick(int adType, AdItem adItem, String sdkInfo) {
								placement.notifyAdClick(adType, sdkInfo);
							}

							@Override
							public void onAdShow(AdItem adItem) {

							}
						});
						adContainer.addView(adLunBoView);
						// The result's ad type wins when positive, for example 4 over a requested
						// 2; a null result or a type of 0 records the requested type.
						int realAdType = adListResult != null && adListResult.getAdType() > 0 ? adListResult.getAdType() : adType;
						placement.addChannelResult(String.valueOf(realAdType), AdRequestHelper.buildEventJson(realAdType, "1", 1, "0", startTime, 0));
						// Success is recorded and reported only after the carousel has been added
						// to the container.
						AdRequestHelper.recordAndRequestAd(placement.getContext(), placement.getAdConfiguration().getCodeId(), -2, placement.getChannelResultMap());
					} else {
						CshLogger.e(TAG, "ErrorCode:2009--ErrorMsg:模板不匹配");
						placement.notifyFailed(adType, 2009, "模板不匹配");
					}
				}

				@Override
				public void onAdFailed(int code, String errorMsg) {
					CshLogger.e(TAG, "ErrorCode:" + code + "--ErrorMsg:" + errorMsg);
					// The failure key is adType_code for a positive code, such as "2_500", and
					// "-1" otherwise.
					placement.addChannelResult(String.valueOf(adType), AdRequestHelper.buildEventJson(adType, code > 0 ? adType + "_" + code : "-1", 0, "0", startTime, 0));
					placement.notifyFailed(adType, code, errorMsg);
				}
			});
			listLoader.loadAds();
		} catch (Exception e) {
			e.printStackTrace();
			// Only exceptions thrown while creating or starting the loader reach here, and they
			// are reported with code 0.
			placement.notifyFailed(adType, 0, e.getMessage());
		}
	}

	@Override
	public void destroy() {

	}
}
