/*
 * Parses one ad from JSON into mutable fields; the strings helper turns a JSON array into a list
 * and is also used by RewardVideoBean for its tracking URLs. Title, click URL and deep link can be
 * replaced after parsing, and the request id and extra are only ever filled through their setters.
 */
package com.taltetro.ad.sdk.http.bean.csh;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One ad of the ad server: its creative image (url), texts, the page a tap opens (clickUrl, or the
 * app a deepLink opens), its landing page for reports (subUrl) and the tracking URLs to call on
 * show and on click.
 */
public class AdItem {
    /**
     * Defaults of "" and empty lists mean an AdItem made without parse still holds no null in
     * these fields.
     */
    private String adId = "";
    private int adType;
    private int channelId;
    private String title = "";
    private String desc = "";
    private String url = "";
    private String subUrl = "";
    private String clickUrl = "";
    private String deepLink = "";
    private String extraInfo = "";
    /**
     * parse does not read these two; they keep "" until setRequestId or setRequestExtra is called.
     */
    private String requestId = "";
    private String requestExtra = "";
    private ArrayList<String> showUrls = new ArrayList<>();
    private ArrayList<String> clickUrls = new ArrayList<>();

    static AdItem parse(JSONObject json) {
        AdItem a = new AdItem();
        // optString turns any missing key into "" and optInt into 0, so an ad with missing fields
        // still parses without throwing.
        a.adId = json.optString("adId");
        a.adType = json.optInt("adType");
        a.channelId = json.optInt("channelId");
        a.title = json.optString("title");
        a.desc = json.optString("desc");
        a.url = json.optString("url");
        a.subUrl = json.optString("subUrl");
        a.clickUrl = json.optString("clickUrl");
        a.deepLink = json.optString("deepLink");
        a.extraInfo = json.optString("extraInfo");
        a.showUrls = strings(json.optJSONArray("showUrls"));
        a.clickUrls = strings(json.optJSONArray("clickUrls"));
        return a;
    }

    /**
     * A null array gives an empty list, never null; each element goes through optString, so a
     * numeric entry such as 5 is kept as the text "5".
     */
    static ArrayList<String> strings(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        // The null check sits in the loop condition, so a missing array simply runs zero times.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public String getAdId() {
        return adId;
    }

    public int getAdType() {
        return adType;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getSubUrl() {
        return subUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestExtra(String requestExtra) {
        this.requestExtra = requestExtra;
    }

    public ArrayList<String> getShowUrls() {
        return showUrls;
    }

    public ArrayList<String> getClickUrls() {
        return clickUrls;
    }
}
