package com.taltetro.ad.sdk.util;

import android.text.TextUtils;

import com.taltetro.ad.sdk.http.bean.RequestParams;
import com.taltetro.ad.sdk.util.json.JsonUtil;

import org.json.JSONObject;

/**
 * Puts the device ids into a request: as they are in requests and request bodies, as MD5 digests
 * in the encrypted reports. An empty id is left out.
 */
public final class DeviceInfoParams {
    private DeviceInfoParams() {
    }

    public static void putImei(RequestParams params, String imei) {
        if (!TextUtils.isEmpty(imei)) {
            params.put("imei", imei);
        }
    }

    public static void putOaid(RequestParams params, String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            params.put("oaid", oaid);
        }
    }

    public static void putImeiJson(JSONObject json, String imei) {
        if (!TextUtils.isEmpty(imei)) {
            JsonUtil.put(json, "imei", imei);
        }
    }

    public static void putOaidJson(JSONObject json, String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            JsonUtil.put(json, "oaid", oaid);
        }
    }

    public static void putImeiReport(JSONObject json, String imei) {
        if (!TextUtils.isEmpty(imei)) {
            JsonUtil.put(json, "imei_md5", Md5Utils.md5(imei));
        }
    }

    public static void putOaidReport(JSONObject json, String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            JsonUtil.put(json, "oaid_md5", Md5Utils.md5(oaid));
        }
    }
}
