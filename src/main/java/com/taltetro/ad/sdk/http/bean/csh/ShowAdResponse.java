/*
 * Parses an ad fetch answer: envelope fields via BaseResponse.read, then the data part through
 * AdData.parse.
 */
package com.taltetro.ad.sdk.http.bean.csh;

import com.taltetro.ad.sdk.http.bean.BaseResponse;

import org.json.JSONObject;

/** The answer to an ad fetch. */
public class ShowAdResponse extends BaseResponse {
    private AdData data;

    public static ShowAdResponse parse(JSONObject json) {
        ShowAdResponse r = new ShowAdResponse();
        r.read(json);
        // A missing data object leaves getData null even when the code is 0.
        r.data = AdData.parse(json.optJSONObject("data"));
        return r;
    }

    public AdData getData() {
        return data;
    }
}
