/*
 * Parses a list of ads from JSON together with the request id, request extra and supplier type
 * that apply to the whole list; a null object gives null.
 */
package com.taltetro.ad.sdk.http.bean.csh;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdListResult {
    private int adType;
    private String requestId;
    private String requestExtra;
    /**
     * Final and filled only by parse; getAdList returns this very list, not a copy.
     */
    private final List<AdItem> adList = new ArrayList<>();

    static AdListResult parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdListResult r = new AdListResult();
        r.adType = json.optInt("adType");
        r.requestId = json.optString("requestId");
        r.requestExtra = json.optString("requestExtra");
        JSONArray ads = json.optJSONArray("adList");
        // Ads are added in their JSON order; a missing adList leaves the list empty rather than
        // null, so callers can iterate it without a check.
        for (int i = 0; ads != null && i < ads.length(); i++) {
            r.adList.add(AdItem.parse(ads.optJSONObject(i)));
        }
        return r;
    }

    public List<AdItem> getAdList() {
        return adList;
    }

    /** The supplier that actually served the list (0 = the one asked). */
    public int getAdType() {
        return adType;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRequestExtra() {
        return requestExtra;
    }
}
