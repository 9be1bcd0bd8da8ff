/*
 * Loads a GDT unified interstitial for an Activity-hosted placement and shows it as soon as it is
 * received. loadAd rejects non-Activity contexts with 2001, then resolves appId and posId from the
 * cache or a mapping request. loadUnifiedInterstitialAd initializes the SDK, destroys any previous
 * ad held in the field, stores a new one and starts its load. The listener reports readiness and
 * then shows the ad. It records the success event at exposure and forwards click, close and no-ad
 * outcomes. destroy releases whatever ad the field holds.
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
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * 插页广告
 */
public class GdtUnifiedInterstitialAdapter implements AdChannel {
    private static final String TAG = "GdtUnifiedInterstitialAdapter";
    /**
     * The ad from the latest load; each new load destroys the previous one before replacing it.
     */
    private UnifiedInterstitialAD unifiedInterstitialAD;

    @Override
    public void loadAd(AdPlacement adPlacement, final int adPosition) {
        Context context = adPlacement.getContext();
        // The unified interstitial is built with an Activity, so other contexts fail with 2001
        // before any lookup or request.
        if (!(context instanceof Activity)) {
            adPlacement.notifyFailed(adPosition, 2001, "只支持 Activity 宿主");
            return;
        }
        final Activity activity = (Activity) context;
        // Cached appId and posId are used directly. Otherwise the mapping is fetched and, if
        // complete, its response is stored under the code id plus position. For example, "abc"
        // at position 1 gives "abc1".
        AdConfigResponse cachedAdInfo = AdRequestHelper.getCachedAdInfo(adPlacement.getContext(), adPosition, adPlacement.getAdConfiguration().getCodeId());
        // A cached entry is used only when appId and posId are both non-empty.
        if (cachedAdInfo != null && cachedAdInfo.getSlotInfo() != null && !TextUtils.isEmpty(cachedAdInfo.getSlotInfo().getAppId()) && !TextUtils.isEmpty(cachedAdInfo.getSlotInfo().getPosId())) {
            loadUnifiedInterstitialAd(activity, adPlacement, adPosition, cachedAdInfo.getSlotInfo().getAppId(), cachedAdInfo.getSlotInfo().getPosId(), adPlacement.getAdConfiguration().getCodeId(), cachedAdInfo.getSlotInfo());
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
                        loadUnifiedInterstitialAd(activity, adPlacement, adPosition, adInfo.getAppId(), adInfo.getPosId(), adPlacement.getAdConfiguration().getCodeId(), adInfo);
                    } else {
                        // An incomplete mapping fails with 2002 and leaves nothing in the cache.
                        adPlacement.notifyFailed(adPosition, 2002, "codeId 映射失败");
                    }
                }

                @Override
                public void onResponse(AdConfigResponse data) {

                }
            });
        }
    }

    private void loadUnifiedInterstitialAd(final Activity activity, final AdPlacement adPlacement, final int adPosition, String appId, final String posId, final String codeId, AdSlotInfo slotInfo) {
        try {
            long startTime = System.currentTimeMillis();
            GDTAdManager.getInstance().init(activity, appId);
            // The listener calls show() through this field rather than through its own ad, so the
            // field must point at the ad whose load is in progress; the previous instance is
            // destroyed before it is overwritten.
            if (unifiedInterstitialAD != null) {
                unifiedInterstitialAD.destroy();
            }
            unifiedInterstitialAD = new UnifiedInterstitialAD(activity, posId, new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    // Readiness is reported before show() is called; display starts right after
                    // receipt.
                    adPlacement.notifyInterstitalAdReady();
                    unifiedInterstitialAD.show();
                }

                @Override
                public void onVideoCached() {
                }

                @Override
                public void onNoAD(AdError adError) {
                    int errorCode = adError.getErrorCode();
                    CshLogger.e(TAG, "ErrorCode:" + errorCode + "--ErrorMsg:" + adError.getErrorMsg());
                    // A positive code is recorded as position and code, e.g. "3_5004"; otherwise
                    // "-1".
                    adPlacement.addChannelResult(String.valueOf(adPosition), AdRequestHelper.buildEventJson(adPosition, errorCode > 0 ? adPosition + "_" + errorCode : "-1", 0, posId, startTime, 0));
                    adPlacement.notifyFailed(adPosition, errorCode, adError.getErrorMsg());
                }

                @Override
                public void onADExposure() {
                    // The success event is recorded at exposure, so a received ad that is never
                    // exposed adds no success event.
                    adPlacement.addChannelResult(String.valueOf(adPosition), AdRequestHelper.buildEventJson(adPosition, "1", 1, posId, startTime, 0));
                    adPlacement.notifyAdShown(adPosition, posId);
                    AdRequestHelper.recordAndRequestAd(activity, codeId, -2, adPlacement.getChannelResultMap());
                }

                @Override
                public void onADClicked() {
                    adPlacement.notifyAdClick(adPosition, posId);

                }

                @Override
                public void onADClosed() {
                    adPlacement.notifyInterstitalAdClosed();
                }

                @Override
                public void onADLeftApplication() {
                }

                @Override
                public void onADOpened() {
                }
            });
            // Results arrive through the listener; the catch blocks see only failures thrown
            // during init, construction or this call.
            unifiedInterstitialAD.loadAD();
        } catch (Exception e) {
            e.printStackTrace();
            // A thrown Exception is reported as a failure with code 0 and its message.
            adPlacement.notifyFailed(adPosition, 0, e.getMessage());
        } catch (Error e) {
            e.printStackTrace();
            adPlacement.notifyFailed(adPosition, 0, e.getMessage() + ":" + e.getClass().getSimpleName());
            CshLogger.e(TAG, "Error--e.getMessage():" + e.getMessage() + "--e.getClass().getSimpleName():" + e.getClass().getSimpleName());
        }
    }

    @Override
    public void destroy() {
        // The null check covers destroy before any load, or after a rejected or failed load that
        // never created an ad.
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.destroy();
        }
    }
}
