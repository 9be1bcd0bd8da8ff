package com.taltetro.ad.sdk.http.bean;

import org.json.JSONObject;

/** The answer to a report: the envelope alone. */
public class AdResponse extends BaseResponse {
    public static AdResponse parse(JSONObject json) {
        AdResponse r = new AdResponse();
        r.read(json);
        return r;
    }
}
