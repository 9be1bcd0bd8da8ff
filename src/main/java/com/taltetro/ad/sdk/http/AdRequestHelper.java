/*
 * Builds and sends this SDK's HTTP traffic: ad fetches, ad lists, upstream config lookups,
 * encrypted event and status reports, error reports, tracking-URL pings and reward-video calls. It
 * also keeps small per-code-id records in SharedPreferences. Each request method fills a
 * RequestParams with query parameters or a JSON body, a code id and, for ad lists, an IP list. It
 * then calls getRequest, postRequest or getRequestWithParams, which all end in executeRequest;
 * that method builds a Request, attaches the callback and executes it. recordShow updates the
 * show-time and daily-count stores, and requestAdWithParams reads the stored request time to
 * compute a duration.
 */
package com.taltetro.ad.sdk.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.taltetro.ad.sdk.SdkConfig;
import com.taltetro.ad.sdk.config.AdStrategy;
import com.taltetro.ad.sdk.config.RewardVideoAdConfiguration;
import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.http.bean.csh.ChannelConfig;
import com.taltetro.ad.sdk.http.bean.csh.ShowAdResponse;
import com.taltetro.ad.sdk.http.bean.config.AdConfigResponse;
import com.taltetro.ad.sdk.http.bean.list.AdListResponse;
import com.taltetro.ad.sdk.http.bean.AdShowStrategyInfo;
import com.taltetro.ad.sdk.http.bean.AdResponse;
import com.taltetro.ad.sdk.http.bean.RequestParams;
import com.taltetro.ad.sdk.http.bean.BaseResponse;
import com.taltetro.ad.sdk.http.bean.ThirdResponse;
import com.taltetro.ad.sdk.http.net.Request;
import com.taltetro.ad.sdk.http.net.RequestCallback;
import com.taltetro.ad.sdk.http.strategyrequest.PreloadStrategy;
import com.taltetro.ad.sdk.http.strategyrequest.StrategyLoader;
import com.taltetro.ad.sdk.util.UIThread;
import com.taltetro.ad.sdk.util.ParamKeys;
import com.taltetro.ad.sdk.util.DeviceInfoParams;
import com.taltetro.ad.sdk.util.MemoryInfo;
import com.taltetro.ad.sdk.util.Md5Utils;
import com.taltetro.ad.sdk.util.AdUrlBuilder;
import com.taltetro.ad.sdk.util.ActivityUtils;
import com.taltetro.ad.sdk.util.RequestIdManager;
import com.taltetro.ad.sdk.util.ListUtils;
import com.taltetro.ad.sdk.util.EncryptUtils;
import com.taltetro.ad.sdk.util.SdkManager;
import com.taltetro.ad.sdk.util.json.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so callers use the class directly. The only mutable state in the class
 * is the public enabled flag; everything else lives in the preference files named below.
 */
public class AdRequestHelper {
    /**
     * Each constant names a separate SharedPreferences file. Within a file, entries are keyed by
     * code id, by code id plus adUpId (third-code-id file) or by a caller-chosen key (ad-setting
     * file).
     */
    private static final String PRF_ADSTRATEGY = "pref_adstrategy";
    private static final String PRF_AD_CACHE_NAME = "pref_name_ad_cache";
    private static final String PRF_AD_CACHE_TIME = "pref_name_ad_cache_time";
    private static final String PRF_AD_CACHE_TIME_EXPIRE = "pref_name_ad_cache_time_expire";
    private static final String PRF_AD_THIRD_CODE_ID = "pref_thirdCodeId";
    private static final String PRF_TIME = "pref_time";
    private static final String PRF_SHOW_TIME = "pref_name_show_time";
    private static final String PRF_SINGLE_DAY_LIMIT_NUM = "pref_name_single_day_limit_num";
    private static final String PRF_AD_SETTING = "csh_pref_adsetting";

    /**
     * Read only by reportErrorIfEnabled. It defaults to false, so error reports are dropped until
     * some caller sets it to true.
     */
    public static boolean enabled;

    /**
     * Sends a GET with query parameters to the request-report URL. The reqid comes from
     * RequestIdManager for this code id, so reports for the same code id share that id.
     * channelCodeId is put even when it is null or empty, unlike requestAdImage.
     */
    public static void requestAdByCode(Context context, String codeId, String channelCodeId, int src) {
        RequestParams requestParams = new RequestParams(context);
        requestParams.setCodeId(codeId);
        requestParams.put("reqid", RequestIdManager.getInstance().getRequestId(context, codeId));
        requestParams.put("reqtime", System.currentTimeMillis());
        requestParams.put("src", src);
        requestParams.put("appid", String.valueOf(SdkConfig.INSTANCE.getAppId()));
        requestParams.put("device_type", ActivityUtils.isTablet(context) ? 2 : 1);
        requestParams.put("code_id", codeId);
        requestParams.put("mac", ActivityUtils.getMac(context));
        requestParams.put("idfa", "");
        requestParams.put("os_type", 1);
        DeviceInfoParams.putImei(requestParams, ActivityUtils.getImei(context));
        DeviceInfoParams.putOaid(requestParams, ActivityUtils.getOaid(context));
        requestParams.put("android_id", ActivityUtils.getAndroidId(context));
        requestParams.put("bl", ActivityUtils.getBatteryLevel(context));
        requestParams.put("channelCodeId", channelCodeId);

        // Passes plainRequest as true, as requestAdImage and buildRewardVideoRequest also do;
        // every route through getRequest or postRequest passes false. The response is parsed, but
        // no callback method here acts on it.
        getRequestWithParams(Urls.URL.getRequestReportUrl(), requestParams, true, new APICallback.CallbackAdapter(new APICallback() {
            @Override
            public void updateFailResponse(int statusCode, String msg, Request request, boolean networkError) {
                // retry a failed request up to three times
                if (request != null && request.getRetryCount() < 3) {
                    request.retry();
                }
            }

            @Override
            public void onAdFailure(int code, String message) {
            }

            @Override
            public void onResponse(BaseResponse baseResponse) {
            }
        }) {
            // The CallbackAdapter obtains its response object through this override, so the
            // delegation to parse decides which response class the JSON is turned into.
            @Override
            protected BaseResponse parseResponse(JSONObject json) {
                return parse(json);
            }

            protected AdResponse parse(JSONObject json) {
                return AdResponse.parse(json);
            }
        });
    }

    /**
     * This and the next three methods are thin overloads. They fill in defaults (no channel
     * config, channel id 0, result 0, duration 0) and all end in sendUrlsDelayed.
     */
    public static void sendUrls(Context context, List<String> urls) {
        sendUrlsWithTrack(context, urls, null, 0, 0, 0L, null);
    }

    public static void sendUrlsWithView(Context context, List<String> urls, View view) {
        sendUrlsWithTrack(context, urls, null, 0, 0, 0L, view);
    }

    public static void sendUrlsWithViewDelay(Context context, List<String> urls, View view, boolean longDelay) {
        sendUrlsDelayed(context, urls, null, 0, 0, 0L, view, longDelay);
    }

    public static void sendUrlsWithTrack(Context context, List<String> urls, ChannelConfig channelConfig, int channelId, int channelResult, long duration, View clickView) {
        sendUrlsDelayed(context, urls, channelConfig, channelId, channelResult, duration, clickView, false);
    }

    /**
     * A null or empty list, as judged by ListUtils, returns at once. Any exception is caught and
     * printed, so a failure while building or sending URLs never reaches the caller.
     */
    public static void sendUrlsDelayed(final Context context, final List<String> urls, final ChannelConfig channelConfig, final int channelId, final int channelResult, final long duration, final View clickView, boolean longDelay) {
        try {
            if (ListUtils.isEmpty(urls)) {
                return;
            }

            if (clickView != null) {
                // with a view, the URLs are sent from the view's queue after a short delay
                int delay = longDelay ? 500 : 10;
                // The runnable goes onto the view's message queue, so it runs on the thread that
                // handles that view rather than on the caller's thread.
                clickView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This needs its own try, because the outer try in sendUrlsDelayed has
                        // already returned by the time the runnable runs.
                        try {
                            sendUrlsNow(context, urls, channelConfig, channelId, channelResult, duration, clickView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, delay);
            } else {
                sendUrlsNow(context, urls, channelConfig, channelId, channelResult, duration, clickView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each URL is rewritten by AdUrlBuilder, and then every "__VD__" placeholder is replaced with
     * the duration. For example, sendUrls passes 0, so "v=__VD__" becomes "v=0". If building one
     * URL throws, the loop stops and later URLs are not sent; the caller catches the exception.
     */
    private static void sendUrlsNow(Context context, List<String> urls, ChannelConfig channelConfig, int channelId, int channelResult, long duration, View clickView) {
        for (String url : urls) {
            String processedUrl = AdUrlBuilder.build(url, channelConfig, clickView, context)
                    .replace("__VD__", String.valueOf(duration));

            // Each URL becomes an independent GET. The response is never examined, and a failed
            // request is retried while its retry count is below 3.
            requestThirdUrl(context, processedUrl, new APIThirdCallback<ThirdResponse>() {
                @Override
                public void updateFailResponse(int code, String msg, Request request) {
                    if (request != null && request.getRetryCount() < 3) {
                        request.retry();
                    }
                }

                @Override
                public void onAdFailure(int code, String msg) {
                }

                @Override
                public void onResponse(ThirdResponse thirdResponse) {
                }
            });
        }
    }

    /**
     * GETs the upstream config for one adUpId from the third-config URL and hands the parsed
     * AdConfigResponse to the caller's callback. The Request is returned so the caller keeps a
     * handle on it.
     */
    public static Request requestAdUpInfo(Context context, int adUpId, String codeId, APICallback<AdConfigResponse> callback) {
        RequestParams requestParams = new RequestParams(context);
        requestParams.setCodeId(codeId);
        requestParams.put("adsupid", adUpId);
        requestParams.put("vendor", ActivityUtils.getVendor());
        requestParams.put("model", ActivityUtils.getModel());

        String imei = ActivityUtils.getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            // The id is upper-cased before hashing, so "abc" and "ABC" produce the same MD5. The
            // imei_up_md5 key is left out entirely when no IMEI is available; the OAID below
            // follows the same rule.
            requestParams.put("imei_up_md5", Md5Utils.md5(imei.toUpperCase()));
        }

        String oaid = ActivityUtils.getOaid(context);
        if (!TextUtils.isEmpty(oaid)) {
            requestParams.put("oaid_up_md5", Md5Utils.md5(oaid.toUpperCase()));
        }

        requestParams.put("mac", ActivityUtils.getMac(context));
        requestParams.put("raminfo", MemoryInfo.formatSize(MemoryInfo.getTotalMemory(context), false));
        requestParams.put("cpuinfo", ActivityUtils.getCpuInfo());

        return getRequest(Urls.URL.getThirdConfigUrl(), requestParams, new APICallback.CallbackAdapter(callback) {
            @Override
            protected BaseResponse parseResponse(JSONObject json) {
                return parse(json);
            }

            protected AdConfigResponse parse(JSONObject json) {
                return AdConfigResponse.parse(json);
            }
        });
    }

    /**
     * Builds exactly the same parameters as requestAdUpInfo, but stores the raw response instead
     * of returning it. The two methods must stay in step if the parameters change.
     */
    private static void requestAndCacheAdUp(final Context context, final int adUpId, final String codeId) {
        RequestParams requestParams = new RequestParams(context);
        requestParams.setCodeId(codeId);
        requestParams.put("adsupid", adUpId);
        requestParams.put("vendor", ActivityUtils.getVendor());
        requestParams.put("model", ActivityUtils.getModel());

        String imei = ActivityUtils.getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            requestParams.put("imei_up_md5", Md5Utils.md5(imei.toUpperCase()));
        }

        String oaid = ActivityUtils.getOaid(context);
        if (!TextUtils.isEmpty(oaid)) {
            requestParams.put("oaid_up_md5", Md5Utils.md5(oaid.toUpperCase()));
        }

        requestParams.put("mac", ActivityUtils.getMac(context));
        requestParams.put("raminfo", MemoryInfo.formatSize(MemoryInfo.getTotalMemory(context), false));
        requestParams.put("cpuinfo", ActivityUtils.getCpuInfo());

        getRequest(Urls.URL.getThirdConfigUrl(), requestParams, new APICallback.CallbackAdapter<BaseResponse>(new APICallback<BaseResponse>() {
            @Override
            public void onSuccess(String jsonString, BaseResponse baseResponse) {
                // super.onSuccess runs first so the base callback behaviour is kept. After that,
                // the raw JSON string is stored.
                super.onSuccess(jsonString, baseResponse);
                // The key is the code id with adUpId appended as text; for example, "100" and 7
                // give "1007". getCachedAdInfo must build the same key. The write uses commit,
                // which completes before this returns.
                saveThirdCodeId(context, codeId + adUpId, jsonString);
            }

            @Override
            public void onAdFailure(int code, String message) {
            }

            @Override
            public void onResponse(BaseResponse baseResponse) {
            }
        }) {
            @Override
            protected BaseResponse parseResponse(JSONObject json) {
                return parse(json);
            }

            protected AdConfigResponse parse(JSONObject json) {
                return AdConfigResponse.parse(json);
            }
        });
    }

    /**
     * Returns whatever was cached by an earlier call and always starts a refresh, whose result
     * only a later call can see. The first call for a key therefore returns null. The read happens
     * before the refresh starts, and the refresh is already started when malformed cached JSON
     * makes this return null.
     */
    public static AdConfigResponse getCachedAdInfo(Context context, int adUpId, String codeId) {
        try {
            String cachedData = getThirdCodeId(context, codeId + adUpId);
            requestAndCacheAdUp(context, adUpId, codeId);
            if (TextUtils.isEmpty(cachedData)) {
                return null;
            }
            return AdConfigResponse.parse(new JSONObject(cachedData));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * POSTs a JSON body to the error URL with a null callback. Nothing handles the response, and a
     * failed send is not retried. The Request is returned to the caller.
     */
    public static Request reportAdError(Context context, String codeId, int errCode, String errMsg, int src) {
        RequestParams requestParams = new RequestParams(context);
        JSONObject json = new JSONObject();
        DeviceInfoParams.putImeiJson(json, ActivityUtils.getImei(context));
        DeviceInfoParams.putOaidJson(json, ActivityUtils.getOaid(context));
        JsonUtil.put(json, "codeid", codeId);
        JsonUtil.put(json, "appid", String.valueOf(SdkConfig.INSTANCE.getAppId()));
        JsonUtil.put(json, "msg", errMsg);
        JsonUtil.put(json, "src", src);
        JsonUtil.put(json, "errcode", errCode);
        JsonUtil.put(json, "reqid", RequestIdManager.getInstance().getRequestId(context, codeId));
        JsonUtil.put(json, "osid", ActivityUtils.getAndroidId(context));

        // The payload travels as the request body; no query parameters are added apart from what
        // RequestParams itself supplies.
        requestParams.setBody(json.toString());

        return postRequest(Urls.URL.getErrorUrl(), requestParams, null);
    }

    /**
     * An empty value makes reportAdStatus leave its value key out of the payload.
     */
    public static void reportSimpleEvent(Context context, int event, String codeId, String channelCodeId) {
        reportAdStatus(context, event, codeId, "", channelCodeId);
    }

    /**
     * The payload JSON is encrypted into the single "p" parameter and posted through postAdReport,
     * next to the fixed "k" parameter. Failures are neither retried nor reported.
     */
    public static void reportEvent(Context context, int eventId, String codeId, String subUrl) {
        RequestParams requestParams = new RequestParams(context);
        requestParams.setCodeId(codeId);
        requestParams.put("k", "k5");
        JSONObject json = new JSONObject();
        JsonUtil.put(json, ParamKeys.KEY_ACTION, eventId);
        JsonUtil.put(json, ParamKeys.KEY_SUB_URL, subUrl);
        DeviceInfoParams.putImeiReport(json, ActivityUtils.getImei(context));
        DeviceInfoParams.putOaidReport(json, ActivityUtils.getOaid(context));
        JsonUtil.put(json, ParamKeys.KEY_MAC, ActivityUtils.getMac(context));
        JsonUtil.put(json, ParamKeys.KEY_CONNECTION_TYPE, ActivityUtils.getConnectionType(context));

        // Everything in the JSON travels only inside this encrypted string; none of it is sent as
        // a separate parameter.
        requestParams.put("p", EncryptUtils.encrypt(json.toString()));

        postAdReport(requestParams, new APICallback<AdResponse>() {
            @Override
            public void onAdFailure(int code, String message) {
            }

            @Override
            public void onResponse(AdResponse adResponse) {
            }
        });
    }

    /**
     * Has the same shape as reportEvent, but its payload carries validation, interaction,
     * template, style and error fields. It carries no device identifiers, MAC address or
     * connection type.
     */
    public static void reportEventDetail(Context context, int eventId, String codeId, String subUrl, int checkAbnormal, int validateStatus, int adInteractType, int templateId, int adStyle, String errMsg) {
        RequestParams requestParams = new RequestParams(context);
        requestParams.setCodeId(codeId);
        requestParams.put("k", "k5");
        JSONObject json = new JSONObject();

        JsonUtil.put(json, ParamKeys.KEY_ACTION, eventId);
        JsonUtil.put(json, ParamKeys.KEY_SUB_URL, subUrl);
        JsonUtil.put(json, ParamKeys.KEY_CHECK_ABNORMAL, checkAbnormal);
        JsonUtil.put(json, ParamKeys.KEY_VALIDATE_STATUS, validateStatus);
        JsonUtil.put(json, ParamKeys.KEY_AD_INTERACT_TYPE, adInteractType);
        JsonUtil.put(json, ParamKeys.KEY_TEMPLATE_ID, templateId);
        JsonUtil.put(json, ParamKeys.KEY_AD_STYLE, adStyle);
        JsonUtil.put(json, ParamKeys.KEY_ERR_MSG, errMsg);

        requestParams.put("p", EncryptUtils.encrypt(json.toString()));

        postAdReport(requestParams, new APICallback<AdResponse>() {
            @Override
            public void onAdFailure(int code, String message) {
            }

            @Override
            public void onResponse(AdResponse adResponse) {
            }
        });
    }

    /**
     * Passes useCache as false, which attaches the AdStrategy strategy, and sends no extra params.
     */
    public static Request requestAdBean(Context context, int adUpId, String codeId, APICallback<ShowAdResponse> callback) {
        return requestAdWithParams(context, adUpId, codeId, null, false, callback);
    }

    /**
     * POSTs the device description as JSON to the ad URL and delivers a ShowAdResponse to the
     * callback. When useCache is false, the strategy for this code id is attached to the params.
     * When it is true, which is how recordAndRequestAd calls it, no strategy is set.
     */
    public static Request requestAdWithParams(Context context, int adUpId, String codeId, Map<String, Object> extraParams, boolean useCache, APICallback<ShowAdResponse> callback) {
        RequestParams requestParams = new RequestParams(context);
        requestParams.setCodeId(codeId);

        if (!useCache) {
            requestParams.setStrategy(AdStrategy.getStrategy(codeId));
        }

        JSONObject body = new JSONObject();
        // The time since the value last stored by saveTime. If nothing was ever stored,
        // getTimeRecord returns 0, and the duration equals the current epoch milliseconds.
        JsonUtil.put(body, "duration", System.currentTimeMillis() - getTimeRecord(context, codeId));
        JsonUtil.put(body, "adsupid", adUpId);
        JsonUtil.put(body, "vendor", ActivityUtils.getVendor());
        JsonUtil.put(body, "model", ActivityUtils.getModel());
        JsonUtil.put(body, "osversion", ActivityUtils.getOsVersion());
        JsonUtil.put(body, "ostype", 1);

        DeviceInfoParams.putImeiJson(body, ActivityUtils.getImei(context));
        DeviceInfoParams.putOaidJson(body, ActivityUtils.getOaid(context));

        JsonUtil.put(body, "mac", ActivityUtils.getMac(context));
        JsonUtil.put(body, "devicetype", ActivityUtils.isTablet(context) ? 2 : 1);
        JsonUtil.put(body, "osid", ActivityUtils.getAndroidId(context));
        JsonUtil.put(body, "pxratio", ActivityUtils.getPxRatio(context));
        JsonUtil.put(body, "ppi", ActivityUtils.getPpi(context));
        JsonUtil.put(body, "bl", ActivityUtils.getBatteryLevel(context));

        // This code treats index 0 of the returned array as the width and index 1 as the height.
        int[] screenSize = ActivityUtils.getScreenSize(context);
        JsonUtil.put(body, "sw", screenSize[0]);
        JsonUtil.put(body, "sh", screenSize[1]);
        JsonUtil.put(body, "ot", ActivityUtils.getOrientation(context));
        JsonUtil.put(body, "ct", ActivityUtils.getConnectionType(context));
        JsonUtil.put(body, "reqid", RequestIdManager.getInstance().getRequestId(context, codeId));

        // When extraParams is null or empty, the channelResultMap key is left out. Otherwise the
        // map is converted into a nested JSONObject.
        if (extraParams != null && extraParams.size() > 0) {
            JsonUtil.put(body, "channelResultMap", new JSONObject(extraParams));
        }

        requestParams.setBody(body.toString());

        return postRequest(Urls.URL.getAdUrl(), requestParams, new APICallback.CallbackAdapter(callback) {
            @Override
            protected BaseResponse parseResponse(JSONObject json) {
                return parse(json);
            }

            protected ShowAdResponse parse(JSONObject json) {
                return ShowAdResponse.parse(json);
            }
        });
    }

    /**
     * The only method here that sets and enables an IP list; executeRequest passes both on to the
     * Request builder. The caller's adArray is embedded under adList as given.
     */
    public static Request requestAdList(Context context, String codeId, int adUpId, String ipList, JSONArray adArray, APICallback<AdListResponse> callback) {
        RequestParams requestParams = new RequestParams(context);
        requestParams.setCodeId(codeId);
        requestParams.setIpList(ipList);
        requestParams.enableIpList();

        JSONObject body = new JSONObject();
        JsonUtil.put(body, "reqid", RequestIdManager.getInstance().getRequestId(context, codeId));
        JsonUtil.put(body, "logtime", System.currentTimeMillis());

        DeviceInfoParams.putImeiJson(body, ActivityUtils.getImei(context));
        DeviceInfoParams.putOaidJson(body, ActivityUtils.getOaid(context));

        JsonUtil.put(body, "android_id", ActivityUtils.getAndroidId(context));
        JsonUtil.put(body, "mac", ActivityUtils.getMac(context));
        JsonUtil.put(body, "vendor", ActivityUtils.getVendor());
        JsonUtil.put(body, "device", ActivityUtils.isTablet(context) ? 2 : 1);
        JsonUtil.put(body, "os", 1);
        JsonUtil.put(body, "os_ver", ActivityUtils.getOsVersion());

        int[] screenSize = ActivityUtils.getScreenSize(context);
        JsonUtil.put(body, "sw", screenSize[0]);
        JsonUtil.put(body, "sh", screenSize[1]);
        JsonUtil.put(body, "adsupid", adUpId);
        JsonUtil.put(body, "adList", adArray);

        requestParams.setBody(body.toString());

        return postRequest(Urls.URL.getAdListUrl(), requestParams, new APICallback.CallbackAdapter(callback) {
            @Override
            protected BaseResponse parseResponse(JSONObject json) {
                return parse(json);
            }

            protected AdListResponse parse(JSONObject json) {
                return AdListResponse.parse(json);
            }
        });
    }

    /**
     * Sends a GET event report to a URL that depends on eventKind. A non-negative count is
     * appended to reqid so that repeated reports can be told apart: reqid "r1" with count 2
     * becomes "r1_2", and count -1 leaves "r1" unchanged.
     */
    public static Request requestAdImage(Context context, String codeId, String channelCodeId, int src, int eventKind, String imageUrl,
                                         int count) {
        RequestParams requestParams = new RequestParams(context);
        requestParams.setCodeId(codeId);

        String reqid = RequestIdManager.getInstance().getRequestId(context, codeId);
        if (count >= 0) {
            reqid = reqid + "_" + count;
        }

        requestParams.put("reqid", reqid);
        requestParams.put("reqtime", System.currentTimeMillis());
        requestParams.put("src", src);
        requestParams.put("appid", String.valueOf(SdkConfig.INSTANCE.getAppId()));
        requestParams.put("device_type", ActivityUtils.isTablet(context) ? 2 : 1);
        requestParams.put("code_id", codeId);
        requestParams.put("mac", ActivityUtils.getMac(context));
        requestParams.put("idfa", "");
        requestParams.put("os_type", 1);

        DeviceInfoParams.putImei(requestParams, ActivityUtils.getImei(context));
        DeviceInfoParams.putOaid(requestParams, ActivityUtils.getOaid(context));

        requestParams.put("android_id", ActivityUtils.getAndroidId(context));
        requestParams.put("bl", ActivityUtils.getBatteryLevel(context));

        if (!TextUtils.isEmpty(imageUrl)) {
            try {
                // The image URL is encoded as UTF-8 before it goes into the params. Java must
                // support UTF-8, so the catch below is not reached in practice; if it were, imgurl
                // would simply be left out.
                requestParams.put("imgurl", URLEncoder.encode(imageUrl, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // channelCodeId is only sent when it is non-empty, unlike requestAdByCode, which always
        // sends it.
        if (!TextUtils.isEmpty(channelCodeId)) {
            requestParams.put("channelCodeId", channelCodeId);
        }

        // The base URL is chosen from the event kind argument.
        String baseUrl = Urls.URL.getEventReportUrl(eventKind);

        // The response is parsed as AdResponse and then ignored; only failures are acted on, by
        // retrying while the retry count is below 3.
        return getRequestWithParams(baseUrl, requestParams, true, new APICallback.CallbackAdapter(new APICallback() {
            @Override
            public void updateFailResponse(int statusCode, String msg, Request request, boolean networkError) {
                if (request != null && request.getRetryCount() < 3) {
                    request.retry();
                }
            }

            @Override
            public void onAdFailure(int code, String msg) {
            }

            @Override
            public void onResponse(BaseResponse response) {
            }
        }) {
            @Override
            protected BaseResponse parseResponse(JSONObject json) {
                return parse(json);
            }

            protected AdResponse parse(JSONObject json) {
                return AdResponse.parse(json);
            }
        });
    }

    /**
     * The common sink for the encrypted "p" reports (reportEvent, reportEventDetail, reportAdEvent
     * and reportAdStatus). It POSTs to the log URL and parses the reply as AdResponse.
     */
    public static Request postAdReport(RequestParams requestParams, APICallback<AdResponse> callback) {
        return postRequest(Urls.URL.getLogUrl(), requestParams, new APICallback.CallbackAdapter(callback) {
            @Override
            protected BaseResponse parseResponse(JSONObject json) {
                return parse(json);
            }

            protected AdResponse parse(JSONObject json) {
                return AdResponse.parse(json);
            }
        });
    }

    /**
     * getRequest and postRequest differ only in the HTTP method, and both pass plainRequest as
     * false. getRequestWithParams lets the caller choose plainRequest for a GET.
     */
    public static Request getRequest(String url, RequestParams requestParams, RequestCallback callback) {
        return executeRequest(url, "GET", requestParams, false, callback);
    }

    public static Request postRequest(String url, RequestParams requestParams, RequestCallback callback) {
        return executeRequest(url, "POST", requestParams, false, callback);
    }

    public static Request getRequestWithParams(String url, RequestParams requestParams, boolean plainRequest, RequestCallback callback) {
        return executeRequest(url, "GET", requestParams, plainRequest, callback);
    }

    /**
     * Copies every field of the RequestParams into the builder: method, query map, code id, plain
     * flag, IP list and its enabled flag, and body. The callback may be null, as in reportAdError
     * and buildRewardVideoRequest.
     */
    public static Request executeRequest(String url, String method, RequestParams params, boolean plainRequest, RequestCallback callback) {
        Request request = new Request.Builder(url)
                .method(method)
                .params(params.getParams())
                .codeId(params.getCodeId())
                .plainRequest(plainRequest)
                .ipList(params.getIpList())
                .ipListEnabled(params.isIpListEnabled())
                .body(params.getBody())
                .build();

        // The callback is attached before execute so that no response can arrive before there is a
        // callback to receive it.
        request.setCallback(callback);
        request.execute();

        return request;
    }

    /**
     * The per-code-id request time. requestAdWithParams reads it to compute the duration it sends;
     * nothing in this class writes it.
     */
    public static void saveTime(Context context, String codeId, long time) {
        context.getSharedPreferences(PRF_TIME, Context.MODE_PRIVATE).edit().putLong(codeId, time).apply();
    }

    public static Long getTimeRecord(Context context, String codeId) {
        return context.getSharedPreferences(PRF_TIME, Context.MODE_PRIVATE).getLong(codeId, 0L);
    }

    /**
     * Written by recordShow with the current time. A missing entry reads as 0.
     */
    public static void saveShowTime(Context context, String codeId, long time) {
        context.getSharedPreferences(PRF_SHOW_TIME, Context.MODE_PRIVATE).edit().putLong(codeId, time).apply();
    }

    public static Long getShowTime(Context context, String codeId) {
        return context.getSharedPreferences(PRF_SHOW_TIME, Context.MODE_PRIVATE).getLong(codeId, 0L);
    }

    /**
     * A per-code-id show counter that recordShow increments. A missing entry reads as 0, and
     * nothing in this class resets or lowers it.
     */
    public static void saveSingleDayLimitNum(Context context, String codeId, int num) {
        context.getSharedPreferences(PRF_SINGLE_DAY_LIMIT_NUM, Context.MODE_PRIVATE).edit().putInt(codeId, num).apply();
    }

    public static int getSingleDayLimitNum(Context context, String codeId) {
        return context.getSharedPreferences(PRF_SINGLE_DAY_LIMIT_NUM, Context.MODE_PRIVATE).getInt(codeId, 0);
    }

    /**
     * Uses commit, unlike the other savers, which use apply. The write is therefore finished when
     * this returns, and the boolean reports whether it succeeded.
     */
    public static boolean saveThirdCodeId(Context context, String codeId, String cacheData) {
        return context.getSharedPreferences(PRF_AD_THIRD_CODE_ID, Context.MODE_PRIVATE).edit().putString(codeId, cacheData).commit();
    }

    /**
     * Returns null when nothing is stored; getCachedAdInfo treats null the same as empty.
     */
    public static String getThirdCodeId(Context context, String codeId) {
        return context.getSharedPreferences(PRF_AD_THIRD_CODE_ID, Context.MODE_PRIVATE).getString(codeId, null);
    }

    /**
     * The ad-cache string, its expiry and its save time are stored in three separate files. Their
     * defaults on a miss are "", -1 and 0. None of them is read elsewhere in this class.
     */
    public static void saveAdCache(Context context, String codeId, String response) {
        context.getSharedPreferences(PRF_AD_CACHE_NAME, Context.MODE_PRIVATE).edit().putString(codeId, response).apply();
    }

    public static String getAdCache(Context context, String codeId) {
        return context.getSharedPreferences(PRF_AD_CACHE_NAME, Context.MODE_PRIVATE).getString(codeId, "");
    }

    public static void saveAdCacheExpire(Context context, String codeId, int duration) {
        context.getSharedPreferences(PRF_AD_CACHE_TIME_EXPIRE, Context.MODE_PRIVATE).edit().putInt(codeId, duration).apply();
    }

    public static int getAdCacheExpire(Context context, String codeId) {
        return context.getSharedPreferences(PRF_AD_CACHE_TIME_EXPIRE, Context.MODE_PRIVATE).getInt(codeId, -1);
    }

    public static void saveAdCacheTime(Context context, String codeId, long time) {
        context.getSharedPreferences(PRF_AD_CACHE_TIME, Context.MODE_PRIVATE).edit().putLong(codeId, time).apply();
    }

    public static Long getAdCacheTime(Context context, String codeId) {
        return context.getSharedPreferences(PRF_AD_CACHE_TIME, Context.MODE_PRIVATE).getLong(codeId, 0L);
    }

    /**
     * A null code id is stored under "", so null and "" share one entry; getAdStrategy applies the
     * same mapping.
     */
    public static void saveAdStrategy(Context context, String codeId, String adSetting) {
        if (codeId == null) {
            codeId = "";
        }
        context.getSharedPreferences(PRF_ADSTRATEGY, Context.MODE_PRIVATE).edit().putString(codeId, adSetting).apply();
    }

    public static AdShowStrategyInfo getAdStrategy(Context context, String codeId) {
        if (codeId == null) {
            codeId = "";
        }
        // A missing entry passes null to AdShowStrategyInfo.parse.
        return AdShowStrategyInfo.parse(context.getSharedPreferences(PRF_ADSTRATEGY, Context.MODE_PRIVATE).getString(codeId, null));
    }

    /**
     * A null context turns the save into a no-op and makes getAdSetting return "". Keys here are
     * caller-chosen rather than code ids.
     */
    public static void saveAdSetting(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PRF_AD_SETTING, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getAdSetting(Context context, String key) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(PRF_AD_SETTING, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Keeps only the part before the first "?": "a/b?x=1" becomes "a/b" and "abc?" becomes "abc".
     * Null or empty input returns "".
     */
    private static String stripQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.contains("?") ? url.split("\\?")[0] : url;
    }

    // Builds the per-channel result entry
    public static JSONObject buildEventJson(int channelId, String codeId, int type, String selfDefine, long requestTime, int controlCode) {
        // ts and duration each read the clock separately. duration is now minus requestTime, so a
        // request made 1500 ms earlier gives about 1500. from is always 1, and the caller's
        // control code is sent as rtb.
        JSONObject json = new JSONObject();
        JsonUtil.put(json, "channelId", channelId);
        JsonUtil.put(json, "ts", System.currentTimeMillis());
        JsonUtil.put(json, "code", codeId);
        JsonUtil.put(json, "result", type);
        JsonUtil.put(json, "channelCodeId", selfDefine);
        JsonUtil.put(json, "from", 1);
        JsonUtil.put(json, "duration", System.currentTimeMillis() - requestTime);
        JsonUtil.put(json, "rtb", controlCode);
        return json;
    }

    /**
     * The action is fixed to the ad-event action, and the caller's type goes into the event-type
     * field. Only the part of the ad URL before any query string is reported. A null adItem or any
     * other exception is caught and printed, and no report is sent.
     */
    public static void reportAdEvent(Context context, AdItem adItem, int type, String codeId, boolean success) {
        try {
            RequestParams requestParams = new RequestParams(context);
            requestParams.setCodeId(codeId);
            requestParams.put("k", "k5");

            JSONObject json = new JSONObject();
            JsonUtil.put(json, ParamKeys.KEY_ACTION, ParamKeys.ACTION_AD_EVENT);

            DeviceInfoParams.putImeiReport(json, ActivityUtils.getImei(context));
            DeviceInfoParams.putOaidReport(json, ActivityUtils.getOaid(context));

            JsonUtil.put(json, ParamKeys.KEY_MAC, ActivityUtils.getMac(context));
            JsonUtil.put(json, ParamKeys.KEY_SUB_URL, adItem.getSubUrl());
            JsonUtil.put(json, ParamKeys.KEY_EVENT_TYPE, type);
            JsonUtil.put(json, ParamKeys.KEY_URL, stripQuery(adItem.getUrl()));
            JsonUtil.put(json, ParamKeys.KEY_SUCCESS, success ? 1 : 0);
            JsonUtil.put(json, ParamKeys.KEY_EXTRA_INFO, adItem.getExtraInfo());
            JsonUtil.put(json, ParamKeys.KEY_REQ_ID, RequestIdManager.getInstance().getRequestId(context, codeId));

            requestParams.put("p", EncryptUtils.encrypt(json.toString()));
            postAdReport(requestParams, new APICallback<AdResponse>() {
                @Override
                public void onAdFailure(int code, String message) {
                }

                @Override
                public void onResponse(AdResponse adResponse) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates with download status 0.
     */
    public static void requestRewardVideo(Context context, int adType, String codeId, String selfDefine, int adUpId, RewardVideoAdConfiguration config) {
        requestRewardVideoWithFlag(context, adType, codeId, selfDefine, adUpId, config, 0);
    }

    /**
     * Keeps the caller's download status; the reward fields are filled with the defaults noted
     * below.
     */
    public static void requestRewardVideoWithFlag(Context context, int adType, String codeId, String selfDefine, int adUpId, RewardVideoAdConfiguration config, int downloadStatus) {
        // no reward validation, empty reward name
        buildRewardVideoRequest(context, adType, codeId, selfDefine, adUpId, config, downloadStatus, false, 0, "");
    }

    /**
     * Sends a GET to the reward URL with plainRequest set to true and a null callback, so the
     * response is ignored and a failed request is not retried. The src parameter carries adUpId.
     * config must not be null, because its user id is always read.
     */
    public static void buildRewardVideoRequest(
            Context context,
            int adType,
            String codeId,
            String selfDefine,
            int adUpId,
            RewardVideoAdConfiguration config,
            int downloadStatus,
            boolean validateReward,
            int rewardAmount,
            String rewardName) {
        RequestParams requestParams = new RequestParams(context);
        requestParams.setCodeId(codeId);
        requestParams.put("reqid", RequestIdManager.getInstance().getRequestId(context, codeId));
        requestParams.put("reqtime", System.currentTimeMillis());
        requestParams.put("src", adUpId);
        requestParams.put("appid", String.valueOf(SdkConfig.INSTANCE.getAppId()));
        requestParams.put("device_type", ActivityUtils.isTablet(context) ? 2 : 1);
        requestParams.put("code_id", codeId);
        requestParams.put("mac", ActivityUtils.getMac(context));
        requestParams.put("idfa", "");
        requestParams.put("os_type", 1);

        DeviceInfoParams.putImei(requestParams, ActivityUtils.getImei(context));
        DeviceInfoParams.putOaid(requestParams, ActivityUtils.getOaid(context));

        requestParams.put("android_id", ActivityUtils.getAndroidId(context));

        if (!TextUtils.isEmpty(selfDefine)) {
            requestParams.put("channelCodeId", selfDefine);
        }

        requestParams.put("type", adType);
        requestParams.put("userid", config.getUserID());
        if (!TextUtils.isEmpty(config.getMediaExtra())) {
            // The bytes come from the platform default charset and are encoded with
            // Base64.DEFAULT, which adds line breaks; for example, "ab" encodes to "YWI=" followed
            // by a newline. Nothing is sent when the extra is empty.
            String encodedExtra = new String(Base64.encode(config.getMediaExtra().getBytes(), Base64.DEFAULT));
            requestParams.put("extra", encodedExtra);
        }

        // dlsta is sent only for the download reward type. The reward fields below are sent only
        // for the verify type, so any other type gets neither.
        if (adType == ParamKeys.REWARD_TYPE_DOWNLOAD) {
            requestParams.put("dlsta", downloadStatus);
        }

        // reward-related params are only attached for the verify type
        if (adType == ParamKeys.REWARD_TYPE_VERIFY) {
            requestParams.put("chkrw", validateReward ? 1 : 0);
            requestParams.put("rwname", rewardName);
            requestParams.put("rwnum", rewardAmount);
        }

        getRequestWithParams(Urls.URL.getRewardUrl(), requestParams, true, null);
    }

    /**
     * Download status is 0 here. The reward arguments only reach the request when adType is the
     * verify type.
     */
    public static void requestRewardVideoReward(Context context, int adType, String codeId, String selfDefine, int adUpId, RewardVideoAdConfiguration config, boolean validateReward, int rewardAmount, String rewardName) {
        buildRewardVideoRequest(context, adType, codeId, selfDefine, adUpId, config, 0, validateReward, rewardAmount, rewardName);
    }

    /**
     * The action is fixed to the ad-status action, and eventId travels as the event type. The
     * value field is sent only when it is non-empty, while selfDefine is always put. Failed posts
     * are retried while the retry count is below 3.
     */
    public static void reportAdStatus(Context context, int eventId, String codeId, String value, String selfDefine) {
        RequestParams requestParams = new RequestParams(context);
        requestParams.setCodeId(codeId);
        requestParams.put("k", "k5");

        JSONObject json = new JSONObject();
        JsonUtil.put(json, ParamKeys.KEY_ACTION, ParamKeys.ACTION_AD_STATUS);
        DeviceInfoParams.putImeiReport(json, ActivityUtils.getImei(context));
        DeviceInfoParams.putOaidReport(json, ActivityUtils.getOaid(context));

        JsonUtil.put(json, ParamKeys.KEY_MAC, ActivityUtils.getMac(context));
        JsonUtil.put(json, ParamKeys.KEY_EVENT_TYPE, eventId);
        JsonUtil.put(json, ParamKeys.KEY_CONNECTION_TYPE, ActivityUtils.getConnectionType(context));
        JsonUtil.put(json, ParamKeys.KEY_ANDROID_ID, ActivityUtils.getAndroidId(context));
        JsonUtil.put(json, ParamKeys.KEY_REQ_ID, RequestIdManager.getInstance().getRequestId(context, codeId));
        JsonUtil.put(json, ParamKeys.KEY_OS_TYPE, 1);
        JsonUtil.put(json, ParamKeys.KEY_OS_VERSION, ActivityUtils.getOsVersion());

        int[] size = ActivityUtils.getScreenSize(context);
        JsonUtil.put(json, ParamKeys.KEY_SCREEN_WIDTH, size[0]);
        JsonUtil.put(json, ParamKeys.KEY_SCREEN_HEIGHT, size[1]);
        JsonUtil.put(json, ParamKeys.KEY_ORIENTATION, ActivityUtils.getOrientation(context));

        if (!TextUtils.isEmpty(value)) {
            JsonUtil.put(json, ParamKeys.KEY_VALUE, value);
        }

        JsonUtil.put(json, ParamKeys.KEY_SELF_DEFINE, selfDefine);
        JsonUtil.put(json, ParamKeys.KEY_VENDOR, ActivityUtils.getVendor());
        JsonUtil.put(json, ParamKeys.KEY_MODEL, ActivityUtils.getModel());

        requestParams.put("p", EncryptUtils.encrypt(json.toString()));

        postAdReport(requestParams, new APICallback<AdResponse>() {
            @Override
            public void updateFailResponse(int statusCode, String msg, Request request, boolean networkError) {
                // super.updateFailResponse runs first so the base failure handling still happens
                // before the retry.
                super.updateFailResponse(statusCode, msg, request, networkError);
                if (request != null && request.getRetryCount() < 3) {
                    request.retry();
                }
            }

            @Override
            public void onAdFailure(int code, String message) {
            }

            @Override
            public void onResponse(AdResponse adResponse) {
            }
        });
    }

    /**
     * A null context or an empty codeId returns at once; codeId is not used beyond that check.
     * Work is done only when the context is an Activity or when the process name equals the
     * package name. The SDK is initialised right away, and both strategy loaders run 2000 ms later
     * through UIThread. Exceptions are caught and printed.
     */
    public static void preloadStrategies(final Context context, final String codeId) {
        try {
            if (context == null || TextUtils.isEmpty(codeId)) {
                return;
            }

            // only from an Activity or from the app's main process
            if ((context instanceof Activity) || TextUtils.equals(ActivityUtils.getProcessName(context), ActivityUtils.getPackageName(context))) {
                // init runs before the delayed task is scheduled, so both loaders run after it.
                SdkManager.getInstance().init(context);

                UIThread.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PreloadStrategy.load(context);
                        StrategyLoader.load(context);
                    }
                }, 2000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void recordAndRequestAdNoParams(Context context, String codeId, int adUpId) {
        recordAndRequestAd(context, codeId, adUpId, null);
    }

    /**
     * Any adUpId other than -99 and -1 records a show with the current time first. The ad request
     * that follows uses useCache true, so no strategy is attached. Its response is ignored, and
     * failures are retried while the retry count is below 3.
     */
    public static void recordAndRequestAd(Context context, String codeId, int adUpId, Map<String, Object> extraParams) {
        if (adUpId != -99 && adUpId != -1) {
            recordShow(context, codeId, System.currentTimeMillis());
        }

        requestAdWithParams(context, adUpId, codeId, extraParams, true, new APICallback<ShowAdResponse>() {
            @Override
            public void updateFailResponse(int statusCode, String msg, Request request, boolean networkError) {
                super.updateFailResponse(statusCode, msg, request, networkError);
                if (request != null && request.getRetryCount() < 3) {
                    request.retry();
                }
            }

            @Override
            public void onAdFailure(int code, String message) {
            }

            @Override
            public void onResponse(ShowAdResponse showAdResponse) {
            }
        });
    }

    /**
     * Stores the show time and then does a read-then-write increment of the daily count; a stored
     * 4 becomes 5. Both writes use apply.
     */
    public static void recordShow(Context context, String codeId, long time) {
        saveShowTime(context, codeId, time);
        int displayCount = getSingleDayLimitNum(context, codeId);
        saveSingleDayLimitNum(context, codeId, displayCount + 1);
    }

    /**
     * Sends a GET with a RequestParams that has no code id or parameters set here, and
     * plainRequest is false. parseResponse returns null, so callbacks never receive a parsed body.
     */
    public static void requestThirdUrl(Context context, String url, APIThirdCallback<ThirdResponse> callback) {
        RequestParams requestParams = new RequestParams(context);
        getRequest(url, requestParams, new APIThirdCallback.CallbackAdapter<ThirdResponse>(callback, true) {
            @Override
            protected ThirdResponse parseResponse(JSONObject json) {
                return null;
            }
        });
    }

    /**
     * Forwards to reportAdError only while enabled is true; otherwise the report is dropped and
     * nothing is returned.
     */
    public static void reportErrorIfEnabled(Context context, String codeId, int errorCode, String errorMsg, int src) {
        if (!enabled) {
            return;
        }
        reportAdError(context, codeId, errorCode, errorMsg, src);
    }
}
