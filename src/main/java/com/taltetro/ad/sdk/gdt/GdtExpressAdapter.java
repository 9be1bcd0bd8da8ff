/*
 * Loads template-rendered GDT express ads for one placement position and reports every outcome
 * back to the AdPlacement. loadAd resolves appId and posId either from the local cache or through
 * a mapping request. It then hands them to loadExpressAd, which initializes the SDK with appId,
 * builds a NativeExpressAD sized from the configuration, and loads a clamped number of ads. The
 * SDK listener turns no-ad, load, render-failure, exposure, click and close events into
 * AdPlacement notifications. Load success and no-ad also add a channel result event. toAdViews
 * wraps each returned NativeExpressADView so the placement receives ICshNativeAdView objects.
 */
package com.taltetro.ad.sdk.gdt;

import android.text.TextUtils;

import com.taltetro.ad.sdk.base.AdPlacement;
import com.taltetro.ad.sdk.http.APICallback;
import com.taltetro.ad.sdk.http.AdRequestHelper;
import com.taltetro.ad.sdk.http.bean.config.AdConfigResponse;
import com.taltetro.ad.sdk.http.bean.config.AdSlotInfo;
import com.taltetro.ad.sdk.listener.ICshNativeAdView;
import com.taltetro.ad.sdk.third.AdChannel;
import com.taltetro.ad.sdk.util.CshLogger;
import com.taltetro.ad.sdk.util.DensityUtil;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GdtExpressAdapter implements AdChannel {

    private static final String TAG = "GdtExpressAdapter";

    /**
     * Cached appId and posId are used directly. Otherwise the mapping is fetched, and its response
     * is saved under the code id with the position appended.
     */
    @Override
    public void loadAd(AdPlacement adPlacement, final int adPosition) {
        AdConfigResponse cachedAdInfo = AdRequestHelper.getCachedAdInfo(adPlacement.getContext(), adPosition, adPlacement.getAdConfiguration().getCodeId());
        // The cache is trusted only when slot info, appId and posId are all present; a cached
        // entry with an empty appId or posId falls through to a fresh mapping request.
        if (cachedAdInfo != null && cachedAdInfo.getSlotInfo() != null && !TextUtils.isEmpty(cachedAdInfo.getSlotInfo().getAppId()) && !TextUtils.isEmpty(cachedAdInfo.getSlotInfo().getPosId())) {
            loadExpressAd(adPlacement, adPosition, cachedAdInfo.getSlotInfo().getAppId(), cachedAdInfo.getSlotInfo().getPosId(), adPlacement.getAdConfiguration().getCodeId(), cachedAdInfo.getSlotInfo());
        } else {
            AdRequestHelper.requestAdUpInfo(adPlacement.getContext(), adPosition, adPlacement.getAdConfiguration().getCodeId(), new APICallback<AdConfigResponse>() {
                @Override
                public void onAdFailure(int errorCode, String msg) {
                    adPlacement.notifyFailed(adPosition, errorCode, msg);
                }

                @Override
                public void onSuccess(String body, AdConfigResponse data) {
                    super.onSuccess(body, data);
                    AdSlotInfo adInfo = data.getSlotInfo();
                    if (adInfo != null && !TextUtils.isEmpty(adInfo.getAppId()) && !TextUtils.isEmpty(adInfo.getPosId())) {
                        // The raw response body is stored, not the parsed object; for example,
                        // code id "abc" at position 2 is stored under "abc2".
                        AdRequestHelper.saveThirdCodeId(adPlacement.getContext(), adPlacement.getAdConfiguration().getCodeId() + adPosition, body);
                        loadExpressAd(adPlacement, adPosition, adInfo.getAppId(), adInfo.getPosId(), adPlacement.getAdConfiguration().getCodeId(), adInfo);
                    } else {
                        // A mapping without appId or posId is reported as 2002 and nothing is
                        // cached, so the next load asks the server again.
                        adPlacement.notifyFailed(adPosition, 2002, "codeId 映射失败");
                    }
                }

                @Override
                public void onResponse(AdConfigResponse data) {

                }
            });
        }
    }

    private void loadExpressAd(final AdPlacement adPlacement, final int adPosition, String appId, final String posId, final String codeId, AdSlotInfo slotInfo) {
        try {
            // Taken before SDK init and reused by every buildEventJson call in the listener, so
            // the recorded events measure from this moment.
            long startTime = System.currentTimeMillis();
            int width = adPlacement.getAdConfiguration().getTemplateWidth();
            GDTAdManager.getInstance().init(adPlacement.getContext(), appId);
            // A positive configured width is read as dp and converted to pixels, e.g. 300 dp at
            // density 2 gives 600 px; zero or negative width uses FULL_WIDTH. Height is always
            // AUTO_HEIGHT.
            ADSize mADSize = new ADSize(width > 0 ? DensityUtil.dp2px(adPlacement.getContext(), width) : ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
            NativeExpressAD mADManager = new NativeExpressAD(adPlacement.getContext(), mADSize, posId, new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    int errorCode = adError.getErrorCode();
                    CshLogger.e(TAG, "ErrorCode:" + errorCode + "--ErrorMsg:" + adError.getErrorMsg());
                    // A positive SDK error code is recorded as position and code joined by an
                    // underscore, e.g. position 1 with code 5004 gives "1_5004"; zero or negative
                    // codes are recorded as "-1".
                    adPlacement.addChannelResult(String.valueOf(adPosition), AdRequestHelper.buildEventJson(adPosition, errorCode > 0 ? adPosition + "_" + errorCode : "-1", 0, posId, startTime, 0));
                    adPlacement.notifyFailed(adPosition, errorCode, adError.getErrorMsg());
                }

                @Override
                public void onADLoaded(List<NativeExpressADView> adViewList) {
                    adPlacement.addChannelResult(String.valueOf(adPosition), AdRequestHelper.buildEventJson(adPosition, "1", 1, posId, startTime, 0));
                    // The placement is notified with the wrapped views before the channel result
                    // map is reported with -2.
                    adPlacement.notifyTemplateAdLoad(toAdViews(adViewList));
                    AdRequestHelper.recordAndRequestAd(adPlacement.getContext(), codeId, -2, adPlacement.getChannelResultMap());
                }

                @Override
                public void onRenderSuccess(NativeExpressADView adView) {
                }

                @Override
                public void onRenderFail(NativeExpressADView adView) {
                    CshLogger.e(TAG, "onRenderFail:");
                    // Render failures are reported per view with code 2022 and add no channel
                    // result event, unlike load failures.
                    adPlacement.notifyTemplateRenderFail(adView, 2022, "GDT模板渲染失败");
                }

                @Override
                public void onADExposure(NativeExpressADView adView) {
                    adPlacement.notifyTemplateAdExposure(adView, adPosition, posId);
                }

                @Override
                public void onADClicked(NativeExpressADView adView) {
                    adPlacement.notifyTemplateAdClicked(adView, adPosition, posId);
                }

                @Override
                public void onADClosed(NativeExpressADView adView) {
                    adPlacement.notifyTemplateAdClosed(adView);
                }

                @Override
                public void onADLeftApplication(NativeExpressADView adView) {
                }

                @Override
                public void onADOpenOverlay(NativeExpressADView adView) {
                }

                @Override
                public void onADCloseOverlay(NativeExpressADView adView) {
                }
            });
            // Video options and the WIFI autoplay policy are set only when the placement gives a
            // mute setting; a null setting leaves the SDK defaults in place.
            if (adPlacement.getVideoMuted() != null) {
                mADManager.setVideoOption(GDTAdManager.getInstance().buildVideoOption(adPlacement.getVideoMuted()));
                mADManager.setVideoPlayPolicy(GDTAdManager.getInstance().getVideoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI, adPlacement.getContext()));
            }
            // The requested count is clamped to the range 1 to 10: a configured 0 loads 1 ad, and
            // 15 loads 10.
            mADManager.loadAD(Math.max(1, Math.min(adPlacement.getAdConfiguration().getAdCount(), 10)));
        } catch (Exception e) {
            e.printStackTrace();
            adPlacement.notifyFailed(adPosition, 0, e.getMessage());
        } catch (Error e) {
            e.printStackTrace();
            // An Error's message is followed by its simple class name, so an Error with no message
            // reads "null:" plus the class name.
            adPlacement.notifyFailed(adPosition, 0, e.getMessage() + ":" + e.getClass().getSimpleName());
            CshLogger.e(TAG, "Error--e.getMessage():" + e.getMessage() + "--e.getClass().getSimpleName():" + e.getClass().getSimpleName());

        }
    }

    /**
     * Returns one GdtExpressAdWrapper per view in the SDK's order; a null or empty list gives an
     * empty list.
     */
    public List<ICshNativeAdView> toAdViews(List<NativeExpressADView> adDataList) {
        List<ICshNativeAdView> adList = new ArrayList<>();
        if (adDataList != null && !adDataList.isEmpty()) {
            Iterator<NativeExpressADView> adData = adDataList.iterator();

            while (adData.hasNext()) {
                NativeExpressADView adItem = adData.next();
                GdtExpressAdWrapper adWrapper = new GdtExpressAdWrapper();
                adWrapper.setAdView(adItem);
                adList.add(adWrapper);
            }
        }
        return adList;
    }

    /**
     * Nothing is released here; the express views were handed to the placement and are not kept by
     * this adapter.
     */
    @Override
    public void destroy() {

    }
}
