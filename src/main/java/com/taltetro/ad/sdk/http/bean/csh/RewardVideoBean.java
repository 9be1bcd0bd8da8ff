/*
 * Parses one reward video from JSON into fields with no setters, so a bean is fixed once parsed.
 * It is Serializable so it can travel as an Intent extra, as the download service reads it under
 * "key_data_rewardVideo"; its three URL lists come from AdItem.strings.
 */
package com.taltetro.ad.sdk.http.bean.csh;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One reward video of the ad server: the video, its end page, what a tap opens (page, deep link,
 * installed app or its download) and the tracking URLs of start, completion and click.
 */
public class RewardVideoBean implements Serializable {
    /**
     * Every field here, the ArrayLists included, is serialized with the bean, since String and
     * ArrayList are serializable.
     */
    private String title;
    private String videoUrl;
    private String endPageUrl;
    private String clickUrl;
    private String deepLink;
    private String packageName;
    private String downloadUrl;
    private int channelId;
    private ArrayList<String> startUrls;
    private ArrayList<String> completeUrls;
    private ArrayList<String> clickUrls;

    static RewardVideoBean parse(JSONObject json) {
        // An absent rewardVideo object gives null, which AdData keeps as its reward video.
        if (json == null) {
            return null;
        }
        RewardVideoBean b = new RewardVideoBean();
        b.title = json.optString("title");
        b.videoUrl = json.optString("videoUrl");
        b.endPageUrl = json.optString("endPageUrl");
        b.clickUrl = json.optString("clickUrl");
        b.deepLink = json.optString("deepLink");
        // Missing text fields read as "" and a missing channelId as 0, so each string getter on a
        // parsed bean returns non-null.
        b.packageName = json.optString("packageName");
        b.downloadUrl = json.optString("downloadUrl");
        b.channelId = json.optInt("channelId");
        // Each list is empty, never null, when its array is missing, so CshMediaHost can hand them
        // to sendUrls without a null check.
        b.startUrls = AdItem.strings(json.optJSONArray("startUrls"));
        b.completeUrls = AdItem.strings(json.optJSONArray("completeUrls"));
        b.clickUrls = AdItem.strings(json.optJSONArray("clickUrls"));
        return b;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getEndPageUrl() {
        return endPageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getChannelId() {
        return channelId;
    }

    public ArrayList<String> getStartUrls() {
        return startUrls;
    }

    public ArrayList<String> getCompleteUrls() {
        return completeUrls;
    }

    public ArrayList<String> getClickUrls() {
        return clickUrls;
    }
}
