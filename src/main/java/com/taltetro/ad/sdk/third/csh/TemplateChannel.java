/*
 * Loads native ads, wraps each one in a template view chosen by the placement's template strategy,
 * and hands the placement a list of native ad views. onAdLoaded records a success event and fails
 * with 2009 when no strategy is present. Otherwise it builds one AdFeedTemplateView per item,
 * wires click and show callbacks, and reports the load through recordAndRequestAd. It then passes
 * the views through toNativeViews to notifyTemplateAdLoad.
 */
package com.taltetro.ad.sdk.third.csh;

import android.content.Context;

import com.taltetro.ad.sdk.base.AdPlacement;
import com.taltetro.ad.sdk.config.AdConfiguration;
import com.taltetro.ad.sdk.http.AdRequestHelper;
import com.taltetro.ad.sdk.http.bean.AdShowStrategyInfo;
import com.taltetro.ad.sdk.http.bean.TemplateStrategy;
import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.http.bean.csh.AdListResult;
import com.taltetro.ad.sdk.listener.ICshNativeAdView;
import com.taltetro.ad.sdk.third.AdChannel;
import com.taltetro.ad.sdk.third.csh.listener.FeedAdListener;
import com.taltetro.ad.sdk.third.csh.template.TemplateBigImgLandscape;
import com.taltetro.ad.sdk.third.csh.template.TemplateBottomSuspensionTopImgBtmTxt;
import com.taltetro.ad.sdk.third.csh.template.TemplateBottomSuspensionTopTxtBtmImg;
import com.taltetro.ad.sdk.third.csh.template.TemplateBottomTxtSuspension;
import com.taltetro.ad.sdk.third.csh.template.TemplateLeftImgRightTxt;
import com.taltetro.ad.sdk.third.csh.template.TemplateLeftTxtRightImg;
import com.taltetro.ad.sdk.third.csh.template.TemplateMultiThreeImg;
import com.taltetro.ad.sdk.third.csh.template.TemplatePaoMaDeng;
import com.taltetro.ad.sdk.third.csh.template.TemplateTopImgBottomTxt;
import com.taltetro.ad.sdk.third.csh.template.TemplateTopTxtBottomImg;
import com.taltetro.ad.sdk.third.csh.template.TemplateTopTxtSuspension;
import com.taltetro.ad.sdk.third.csh.template.TemplateTwoImgTwoTxt;
import com.taltetro.ad.sdk.third.csh.view.AdFeedTemplateView;
import com.taltetro.ad.sdk.util.CshLogger;
import com.taltetro.ad.sdk.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class TemplateChannel implements AdChannel {

	final static String TAG = "TemplateChannel";

	@Override
	public void loadAd(final AdPlacement placement, final int adType) {
		try {
			final long startTime = System.currentTimeMillis();
			NativeAdListLoader listLoader = new NativeAdListLoader(placement.getContext(), adType, placement.getAdConfiguration().getCodeId());
			listLoader.setListener(new FeedAdListener() {
				@Override
				public void onAdLoaded(List<AdItem> adItemList, AdListResult adListResult) {
					Context context = placement.getContext();
					// A positive result type overrides the requested type. The success event is
					// added before the strategy check, so a 2009 failure still follows an entry
					// with "1" in the channel results.
					int realAdType = adListResult != null && adListResult.getAdType() > 0 ? adListResult.getAdType() : adType;
					placement.addChannelResult(String.valueOf(realAdType), AdRequestHelper.buildEventJson(realAdType, "1", 1, "0", startTime, 0));
					AdConfiguration adConfiguration = placement.getAdConfiguration();
					String codeId = adConfiguration.getCodeId();
					AdShowStrategyInfo adShowStrategyInfo = placement.getAdShowStrategyInfo();
					if (adShowStrategyInfo == null || adShowStrategyInfo.getTemplateStrategy() == null) {
						CshLogger.e(TAG, "ErrorCode:2009--ErrorMsg:模板不匹配");
						placement.notifyFailed(adType, 2009, "模板不匹配");
						return;
					}
					TemplateStrategy templateStrategy = adShowStrategyInfo.getTemplateStrategy();
					String ratio = templateStrategy.getRatio();
					List<AdFeedTemplateView> adFeedTemplateViewList = new ArrayList<>();
					// A null or empty list skips building, so the placement still receives
					// notifyTemplateAdLoad, with an empty list.
					if (!ListUtils.isEmpty(adItemList)) {
						for (AdItem adItem : adItemList) {
							// Each item carries the result's request ID and extra into its
							// template view.
							adItem.setRequestId(adListResult.getRequestId());
							adItem.setRequestExtra(adListResult.getRequestExtra());
							AdFeedTemplateView templateAdView;
							// Only mould 6 selects the layout by templateType. Codes 1 to 11 and
							// 54 each have their own layout; any other code, such as 12, and any
							// other mould use the top-image, bottom-text layout.
							if (templateStrategy.getMould() == 6) {
								switch (templateStrategy.getTemplateType()) {
									case 1:
										templateAdView = new TemplateTopImgBottomTxt(context, adItem, ratio, adConfiguration, adType, placement.getAdShowStrategyInfo());
										break;
									case 2:
										templateAdView = new TemplateTopTxtBottomImg(context, adItem, ratio, adConfiguration, adType, placement.getAdShowStrategyInfo());
										break;
									case 3:
										templateAdView = new TemplateLeftImgRightTxt(context, adItem, ratio, adConfiguration, adType, placement.getAdShowStrategyInfo());
										break;
									case 4:
										templateAdView = new TemplateLeftTxtRightImg(context, adItem, ratio, adConfiguration, adType, placement.getAdShowStrategyInfo());
										break;
									case 5:
										templateAdView = new TemplateBottomTxtSuspension(context, adItem, ratio, adConfiguration, adType, placement.getAdShowStrategyInfo());
										break;
									case 6:
										templateAdView = new TemplateBigImgLandscape(context, adItem, ratio, adConfiguration, adType, placement.getAdShowStrategyInfo());
										break;
									case 7:
										templateAdView = new TemplateMultiThreeImg(context, adItem, ratio, adConfiguration, adType, placement.getAdShowStrategyInfo());
										break;
									case 8:
										templateAdView = new TemplateTwoImgTwoTxt(context, adItem, ratio, adConfiguration, adType, placement.getAdShowStrategyInfo());
										break;
									case 9:
										templateAdView = new TemplateBottomSuspensionTopImgBtmTxt(context, adItem, ratio, adConfiguration, adType, placement.getAdShowStrategyInfo());
										break;
									case 10:
										templateAdView = new TemplateBottomSuspensionTopTxtBtmImg(context, adItem, ratio, adConfiguration, adType, placement.getAdShowStrategyInfo());
										break;
									case 11:
										templateAdView = new TemplateTopTxtSuspension(context, adItem, ratio, adConfiguration, adType, placement.getAdShowStrategyInfo());
										break;
									case 54:
										templateAdView = new TemplatePaoMaDeng(context, adItem, ratio, adConfiguration, adType, placement.getAdShowStrategyInfo());
										break;
									default:
										templateAdView = new TemplateTopImgBottomTxt(context, adItem, ratio, adConfiguration, adType, placement.getAdShowStrategyInfo());
										break;
								}
							} else {
								templateAdView = new TemplateTopImgBottomTxt(context, adItem, ratio, adConfiguration, adType, placement.getAdShowStrategyInfo());
							}
							// The click callback passes on the adType supplied by the view, while
							// the show callback reports the adType requested in loadAd.
							templateAdView.setListener(new AdFeedTemplateView.Listener() { // 设置监听
								@Override
								public void onAdClick(int adType, AdItem adItem, String sdkInfo) {
									placement.notifyAdClick(adType, sdkInfo);
								}

								@Override
								public void onAdShow(AdItem adItem) {
									placement.notifyAdShown(adType, "");
								}
							});
							adFeedTemplateViewList.add(templateAdView);
						}
					}
					// Reported once, after all views are built, with the channel results gathered
					// so far.
					AdRequestHelper.recordAndRequestAd(context, placement.getAdConfiguration().getCodeId(), -2, placement.getChannelResultMap());
					placement.notifyTemplateAdLoad(toNativeViews(adFeedTemplateViewList));
				}

				@Override
				public void onAdFailed(int code, String errorMsg) {
					CshLogger.e(TAG, "ErrorCode:" + code + "--ErrorMsg:" + errorMsg);
					// The failure key is adType_code for a positive code, for example "1_404", and
					// "-1" for zero or negative codes.
					placement.addChannelResult(String.valueOf(adType), AdRequestHelper.buildEventJson(adType, code > 0 ? adType + "_" + code : "-1", 0, "0", startTime, 0));
					placement.notifyFailed(adType, code, errorMsg);
				}
			});
			listLoader.loadAds();
		} catch (Exception e) {
			e.printStackTrace();
			// Covers exceptions thrown while creating or starting the loader, reported with code 0
			// and the exception message.
			placement.notifyFailed(adType, 0, e.getMessage());
		}
	}

	/**
	 * Wraps each template view in a FeedTemplateAdHolder, keeping the same order. Null or empty
	 * input returns a new empty list, never null.
	 */
	public List<ICshNativeAdView> toNativeViews(List<AdFeedTemplateView> adFeedTemplateViewList) {
		List<ICshNativeAdView> nativeAdViews = new ArrayList<>();
		if (adFeedTemplateViewList == null || adFeedTemplateViewList.isEmpty()) {
			return nativeAdViews;
		}
		for (AdFeedTemplateView adFeedTemplateView : adFeedTemplateViewList) {
			FeedTemplateAdHolder adHolder = new FeedTemplateAdHolder();
			adHolder.setFeedView(adFeedTemplateView);
			nativeAdViews.add(adHolder);
		}
		return nativeAdViews;
	}

	@Override
	public void destroy() {

	}
}
