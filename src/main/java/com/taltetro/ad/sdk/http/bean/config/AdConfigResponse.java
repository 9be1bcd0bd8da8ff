/*
 * Parses a slot's config answer: the envelope fields through BaseResponse.read, then the slotInfo
 * object, when present, into an AdSlotInfo.
 */
package com.taltetro.ad.sdk.http.bean.config;

import com.taltetro.ad.sdk.http.bean.BaseResponse;

import org.json.JSONObject;

/** The answer to a slot's third-party config: data.slotInfo {appId, posId}, absent when none. */
public class AdConfigResponse extends BaseResponse {
    private AdSlotInfo slotInfo;

    public static AdConfigResponse parse(JSONObject json) {
        AdConfigResponse r = new AdConfigResponse();
        r.read(json);
        JSONObject data = json.optJSONObject("data");
        // A missing data and a data without slotInfo both leave slotInfo null, so getSlotInfo can
        // be null even when isSuccess is true.
        JSONObject slot = data != null ? data.optJSONObject("slotInfo") : null;
        if (slot != null) {
            r.slotInfo = new AdSlotInfo(slot.optString("appId"), slot.optString("posId"));
        }
        return r;
    }

    public AdSlotInfo getSlotInfo() {
        return slotInfo;
    }
}
