/*
 * Loads GDT unified native ads, keeps those the template view supports, and hands them to the
 * placement as GdtFeedMarqueeTemplateView instances. loadAd resolves appId and posId from the
 * cache or a mapping request, then loadNativeAd initializes the SDK and requests a clamped number
 * of ads. On load, ads of pattern types 2 and 3 are removed from the SDK list in place. Each
 * remaining ad gets a template view whose click and show events are forwarded to the placement.
 * After either outcome, the filtered list is also sent to requestAdList as JSON built by
 * toJsonArray and getImageUrl.
 */
package com.taltetro.ad.sdk.gdt;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taltetro.ad.sdk.base.AdPlacement;
import com.taltetro.ad.sdk.http.APICallback;
import com.taltetro.ad.sdk.http.AdRequestHelper;
import com.taltetro.ad.sdk.http.bean.config.AdConfigResponse;
import com.taltetro.ad.sdk.http.bean.config.AdSlotInfo;
import com.taltetro.ad.sdk.listener.ICshNativeAdView;
import com.taltetro.ad.sdk.third.AdChannel;
import com.taltetro.ad.sdk.util.CshLogger;
import com.taltetro.ad.sdk.util.ListUtils;
import com.taltetro.ad.sdk.util.json.JsonUtil;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GdtNativeAdapter implements AdChannel {
    final static String TAG = "GdtNativeAdapter";

    /**
     * Prefers the first entry of the image list and falls back to the single image URL when the
     * list is empty or reading it throws; a throw from the fallback call itself is not caught
     * here.
     */
    private String getImageUrl(final NativeUnifiedADData adData) {
        String imgUrl;
        try {
            List<String> imgList = adData.getImgList();
            if (ListUtils.isEmpty(imgList)) {
                imgUrl = adData.getImgUrl();
            } else {
                imgUrl = imgList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            imgUrl = adData.getImgUrl();
        } catch (Error error) {
            error.printStackTrace();
            imgUrl = adData.getImgUrl();
        }
        return imgUrl;
    }

    /**
     * Builds one JSON object per ad in list order; "adid" is the index in the filtered list, e.g.
     * "0" and "1" for two ads. A null or empty list gives an empty array.
     */
    final JSONArray toJsonArray(List<NativeUnifiedADData> adDataList) {
        if (ListUtils.isEmpty(adDataList)) {
            return new JSONArray();
        }
        JSONArray result = new JSONArray();
        for (int index = 0; index < adDataList.size(); index++) {
            NativeUnifiedADData data = adDataList.get(index);
            JSONObject adJson = new JSONObject();
            JsonUtil.put(adJson, "adid", String.valueOf(index));
            JsonUtil.put(adJson, "title", data.getTitle());
            JsonUtil.put(adJson, "desc", data.getDesc());
            JsonUtil.put(adJson, "imgurl", getImageUrl(data));
            JsonUtil.put(adJson, "iconurl", data.getIconUrl());
            JsonUtil.put(adJson, "downloadCount", data.getDownloadCount());
            JsonUtil.put(adJson, "appScore", data.getAppScore());
            JsonUtil.put(adJson, "appPrice", data.getAppPrice());
            result.put(adJson);
        }
        return result;
    }

    @Override
    public void loadAd(AdPlacement adPlacement, final int adPosition) {
        final Context context = adPlacement.getContext();
        AdConfigResponse cachedAdInfo = AdRequestHelper.getCachedAdInfo(context, adPosition, adPlacement.getAdConfiguration().getCodeId());
        // A cached entry is used only when slot info, appId and posId are all present.
        if (cachedAdInfo != null && cachedAdInfo.getSlotInfo() != null && !TextUtils.isEmpty(cachedAdInfo.getSlotInfo().getAppId()) && !TextUtils.isEmpty(cachedAdInfo.getSlotInfo().getPosId())) {
            loadNativeAd(adPlacement, adPosition, cachedAdInfo.getSlotInfo().getAppId(), cachedAdInfo.getSlotInfo().getPosId(), adPlacement.getAdConfiguration().getCodeId(), cachedAdInfo.getSlotInfo());
        } else {
            AdRequestHelper.requestAdUpInfo(context, adPosition, adPlacement.getAdConfiguration().getCodeId(), new APICallback<AdConfigResponse>() {
                @Override
                public void onAdFailure(int errorCode, String msg) {
                    CshLogger.e(TAG, "onFail----->" + msg);
                    adPlacement.notifyFailed(adPosition, errorCode, msg);
                }

                @Override
                public void onSuccess(String body, AdConfigResponse data) {
                    super.onSuccess(body, data);
                    AdSlotInfo adInfo = data.getSlotInfo();
                    if (adInfo != null && !TextUtils.isEmpty(adInfo.getAppId()) && !TextUtils.isEmpty(adInfo.getPosId())) {
                        // Stores the raw body under code id plus position, e.g. "abc" at position
                        // 0 becomes "abc0".
                        AdRequestHelper.saveThirdCodeId(context, adPlacement.getAdConfiguration().getCodeId() + adPosition, body);
                        loadNativeAd(adPlacement, adPosition, adInfo.getAppId(), adInfo.getPosId(), adPlacement.getAdConfiguration().getCodeId(), adInfo);
                    } else {
                        // An incomplete mapping fails with 2002 and is not cached.
                        adPlacement.notifyFailed(adPosition, 2002, "codeId 映射失败");
                    }
                }

                @Override
                public void onResponse(AdConfigResponse data) {

                }
            });
        }
    }

    private void loadNativeAd(final AdPlacement adPlacement, final int adPosition, String appId, final String posId, final String codeId, AdSlotInfo adInfo) {
        try {
            final long startTime = System.currentTimeMillis();
            final Context context = adPlacement.getContext();
            // Clamped to 1 to 10 before the load call, e.g. 0 becomes 1 and 12 becomes 10.
            int count = Math.max(1, Math.min(adPlacement.getAdConfiguration().getAdCount(), 10));
            GDTAdManager.getInstance().init(context, appId);
            NativeUnifiedAD nativeUnifiedAd = new NativeUnifiedAD(context, posId, new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> adDataList) {
                    // Success is recorded as soon as the SDK returns, before filtering; if every
                    // ad is later filtered out, a "-1" event is added for the same position key.
                    adPlacement.addChannelResult(String.valueOf(adPosition), AdRequestHelper.buildEventJson(adPosition, "1", 1, posId, startTime, 0));
                    List<GdtFeedMarqueeTemplateView> templateAdList = new ArrayList<>();
                    // ad pattern types 2 and 3 are not supported by the template view
                    for (int index = 0; index < adDataList.size(); index++) {
                        final NativeUnifiedADData adData = adDataList.get(index);
                        // Removing in place shifts the next element into the current slot, so
                        // index is stepped back to re-check it. For types [2, 3, 1], the first two
                        // are removed one after the other and only the type-1 ad remains.
                        if (adData.getAdPatternType() == 2 || adData.getAdPatternType() == 3) {
                            adDataList.remove(index);
                            index--;
                        }
                    }
                    if (!ListUtils.isEmpty(adDataList)) {
                        for (int index = 0; index < adDataList.size(); index++) {
                            // Each view is built from one ad and the placement configuration; its
                            // listener forwards only clicks and exposures, and close and render
                            // events are ignored.
                            GdtFeedMarqueeTemplateView templateView = new GdtFeedMarqueeTemplateView(context, adDataList.get(index), adPlacement.getAdConfiguration());
                            templateView.setListener(new ICshNativeAdView.ICshFeedAdViewListener() {
                                @Override
                                public void onAdClick(View view) {
                                    adPlacement.notifyTemplateAdClicked(view, adPosition, posId);
                                }

                                @Override
                                public void onAdClose(View view) {

                                }

                                @Override
                                public void onAdShow(View view) {
                                    adPlacement.notifyTemplateAdExposure(view, adPosition, posId);
                                }

                                @Override
                                public void onRenderFail(View view) {

                                }

                                @Override
                                public void onRenderSuccess(View view) {

                                }
                            });

                            templateAdList.add(templateView);
                        }
                        // The wrapped views go to the placement before the channel result map is
                        // reported with -2.
                        adPlacement.notifyTemplateAdLoad(toAdViews(context, templateAdList));
                        AdRequestHelper.recordAndRequestAd(context, codeId, -2, adPlacement.getChannelResultMap());
                    } else {
                        adPlacement.addChannelResult(String.valueOf(adPosition), AdRequestHelper.buildEventJson(adPosition, "-1", 0, posId, startTime, 0));
                        // When every ad was of an unsupported type, the load fails with code 0
                        // even though the SDK returned ads.
                        adPlacement.notifyFailed(adPosition, 0, "不支持的广告类型");
                    }
                    // Runs for both branches after filtering; when every ad was removed, it sends
                    // an empty JSON array.
                    AdRequestHelper.requestAdList(context, codeId, adPosition, posId, toJsonArray(adDataList), null);
                }

                @Override
                public void onNoAD(AdError adError) {
                    int errorCode = adError.getErrorCode();
                    CshLogger.e(TAG, "ErrorCode:" + errorCode + "--ErrorMsg:" + adError.getErrorMsg());
                    // A positive code is recorded as position and code, e.g. "2_5004"; otherwise
                    // "-1".
                    adPlacement.addChannelResult(String.valueOf(adPosition), AdRequestHelper.buildEventJson(adPosition, errorCode > 0 ? adPosition + "_" + errorCode : "-1", 0, posId, startTime, 0));
                    adPlacement.notifyFailed(adPosition, errorCode, adError.getErrorMsg());
                }
            });
            nativeUnifiedAd.loadData(count);
        } catch (Exception e) {
            e.printStackTrace();
            adPlacement.notifyFailed(adPosition, 0, e.getMessage());
        } catch (Error e) {
            e.printStackTrace();
            // An Error's message is followed by its simple class name, so a message-less Error
            // reads "null:" plus the class name.
            adPlacement.notifyFailed(adPosition, 0, e.getMessage() + ":" + e.getClass().getSimpleName());
            CshLogger.e(TAG, "Error--e.getMessage():" + e.getMessage() + "--e.getClass().getSimpleName():" + e.getClass().getSimpleName());
        }
    }

    /**
     * Returns one GdtFeedAdWrapper per template view, keeping order; a null or empty list gives an
     * empty list.
     */
    public List<ICshNativeAdView> toAdViews(Context context, List<GdtFeedMarqueeTemplateView> adDataList) {
        List<ICshNativeAdView> adList = new ArrayList<>();
        if (adDataList != null && !adDataList.isEmpty()) {
            Iterator<GdtFeedMarqueeTemplateView> adData = adDataList.iterator();

            while (adData.hasNext()) {
                GdtFeedMarqueeTemplateView adItem = adData.next();
                GdtFeedAdWrapper adWrapper = new GdtFeedAdWrapper();
                adWrapper.setAdView(adItem);
                adList.add(adWrapper);
            }
        }
        return adList;
    }

    /**
     * Nothing is released here; the template views belong to the placement once delivered.
     */
    @Override
    public void destroy() {

    }
}
