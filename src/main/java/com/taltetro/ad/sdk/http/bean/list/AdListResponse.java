package com.taltetro.ad.sdk.http.bean.list;

import com.taltetro.ad.sdk.http.bean.BaseResponse;

import org.json.JSONObject;

/** The answer to an ad list upload: the envelope alone. */
public class AdListResponse extends BaseResponse {
    public static AdListResponse parse(JSONObject json) {
        AdListResponse r = new AdListResponse();
        r.read(json);
        return r;
    }
}
