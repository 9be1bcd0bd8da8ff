/*
 * Loads a GDT interstitial for an Activity-hosted placement and shows it as soon as it is
 * received. loadAd rejects any non-Activity context with 2001. It then resolves appId and posId
 * from the cache or a mapping request and passes them to loadInterstitialAd. loadInterstitialAd
 * initializes the SDK, creates the InterstitialAD in a field, attaches a listener and starts the
 * load. The listener shows the ad on receipt, records the success event on exposure, and forwards
 * click, close and no-ad outcomes to the placement. destroy releases the ad held in the field.
 */
package com.taltetro.ad.sdk.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.taltetro.ad.sdk.base.AdPlacement;
import com.taltetro.ad.sdk.http.APICallback;
import com.taltetro.ad.sdk.http.AdRequestHelper;
import com.taltetro.ad.sdk.http.bean.config.AdConfigResponse;
import com.taltetro.ad.sdk.http.bean.config.AdSlotInfo;
import com.taltetro.ad.sdk.third.AdChannel;
import com.taltetro.ad.sdk.util.CshLogger;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;

/**
 * 插屏广告
 */
public class GdtInterstitialAdapter implements AdChannel {

    private static final String TAG = "GdtInterstitialAdapter";
    /**
     * Holds the ad from the latest load so that the listener's onADReceive and destroy can reach
     * it.
     */
    private InterstitialAD interstitialAD ;

    @Override
    public void loadAd(AdPlacement adPlacement, final int adPosition) {
        Context context = adPlacement.getContext();
        // InterstitialAD is built with an Activity, so other contexts fail with 2001 before any
        // cache lookup or network request.
        if (!(context instanceof Activity)) {
            adPlacement.notifyFailed(adPosition, 2001, "只支持 Activity 宿主");
            return;
        }
        final Activity activity = (Activity) context;
        // Cached appId and posId skip the mapping request. Otherwise, a complete fetched mapping
        // has its response saved under the code id with the position appended.
        AdConfigResponse cachedAdInfo = AdRequestHelper.getCachedAdInfo(adPlacement.getContext(), adPosition, adPlacement.getAdConfiguration().getCodeId());
        // Only a cached entry with slot info, appId and posId all present skips the request.
        if (cachedAdInfo != null && cachedAdInfo.getSlotInfo() != null && !TextUtils.isEmpty(cachedAdInfo.getSlotInfo().getAppId()) && !TextUtils.isEmpty(cachedAdInfo.getSlotInfo().getPosId())) {
            loadInterstitialAd(activity, adPlacement, adPosition, cachedAdInfo.getSlotInfo().getAppId(), cachedAdInfo.getSlotInfo().getPosId(), adPlacement.getAdConfiguration().getCodeId(), cachedAdInfo.getSlotInfo());
        } else {
            AdRequestHelper.requestAdUpInfo(activity, adPosition, adPlacement.getAdConfiguration().getCodeId(), new APICallback<AdConfigResponse>() {
                @Override
                public void onAdFailure(int errorCode, String msg) {
                    adPlacement.notifyFailed(adPosition, errorCode, msg);
                }

                @Override
                public void onSuccess(String body, AdConfigResponse data) {
                    super.onSuccess(body, data);
                    AdSlotInfo adInfo = data.getSlotInfo();
                    if (adInfo != null && !TextUtils.isEmpty(adInfo.getAppId()) && !TextUtils.isEmpty(adInfo.getPosId())) {
                        AdRequestHelper.saveThirdCodeId(adPlacement.getContext(), adPlacement.getAdConfiguration().getCodeId() + adPosition, body);
                        loadInterstitialAd(activity, adPlacement, adPosition, adInfo.getAppId(), adInfo.getPosId(), adPlacement.getAdConfiguration().getCodeId(), adInfo);
                    } else {
                        // Incomplete mappings fail with 2002 and are not cached.
                        adPlacement.notifyFailed(adPosition, 2002, "codeId 映射失败");
                    }
                }

                @Override
                public void onResponse(AdConfigResponse data) {

                }
            });
        }
    }

    private void loadInterstitialAd(final Activity activity, final AdPlacement adPlacement, final int adPosition, String appId, final String posId, final String codeId, AdSlotInfo slotInfo) {
        try {
            long startTime = System.currentTimeMillis();
            GDTAdManager.getInstance().init(activity, appId);
            // Unlike the express and native loaders, this constructor takes appId as well as
            // posId.
            interstitialAD = new InterstitialAD(activity, appId, posId);
            interstitialAD.setADListener(new AbstractInterstitialADListener() {
                public void onADClicked() {
                    adPlacement.notifyAdClick(adPosition, posId);
                }

                public void onADClosed() {
                    adPlacement.notifyInterstitalAdClosed();
                }

                public void onADExposure() {
                    // The success event is recorded on exposure, not on receipt, so an ad that is
                    // received but never exposed leaves no success entry in the channel result
                    // map.
                    adPlacement.addChannelResult(String.valueOf(adPosition), AdRequestHelper.buildEventJson(adPosition, "1", 1, posId, startTime, 0));
                    adPlacement.notifyAdShown(adPosition, posId);
                    AdRequestHelper.recordAndRequestAd(activity, codeId, -2, adPlacement.getChannelResultMap());
                }

                public void onADReceive() {
                    // The placement learns the ad is ready before show() is called; nothing waits
                    // for the host to request display.
                    adPlacement.notifyInterstitalAdReady();
                    interstitialAD.show();
                }

                public void onNoAD(AdError adError) {
                    int errorCode = adError.getErrorCode();
                    CshLogger.e(TAG, "ErrorCode:" + errorCode + "--ErrorMsg:" + adError.getErrorMsg());
                    // A positive code is recorded as position and code, e.g. "1_5004"; otherwise
                    // "-1".
                    adPlacement.addChannelResult(String.valueOf(adPosition), AdRequestHelper.buildEventJson(adPosition, errorCode > 0 ? adPosition + "_" + errorCode : "-1", 0, posId, startTime, 0));
                    adPlacement.notifyFailed(adPosition, errorCode, adError.getErrorMsg());
                }
            });
            // Results arrive through the listener; only failures thrown synchronously before or
            // during this call reach the catch blocks.
            interstitialAD.loadAD();
        } catch (Exception e) {
            e.printStackTrace();
            adPlacement.notifyFailed(adPosition, 0, e.getMessage());
        } catch (Error e) {
            e.printStackTrace();
            adPlacement.notifyFailed(adPosition, 0, e.getMessage() + ":" + e.getClass().getSimpleName());
            CshLogger.e(TAG, "Error--e.getMessage():" + e.getMessage() + "--e.getClass().getSimpleName():" + e.getClass().getSimpleName());
        }
    }

    @Override
    public void destroy() {
        // The null check covers destroy before any load, or after a load that was rejected or
        // threw before construction.
        if (interstitialAD != null) {
            interstitialAD.destroy();
        }
    }
}
