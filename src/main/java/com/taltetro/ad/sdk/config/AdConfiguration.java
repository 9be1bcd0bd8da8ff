package com.taltetro.ad.sdk.config;

/** An ad slot as the app asks for it: its code id at the ad server and the size and count it wants. */
public class AdConfiguration {
    private final String codeId;
    private int imgAcceptedWidth;
    private int imgAcceptedHeight;
    private int templateWidth;
    private int adCount = 1;

    public AdConfiguration(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }

    /** A banner's size in pixels; 0 lets the container decide. */
    public AdConfiguration setImgAcceptedSize(int width, int height) {
        imgAcceptedWidth = width;
        imgAcceptedHeight = height;
        return this;
    }

    public int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return imgAcceptedHeight;
    }

    /** A template ad's width in dp; 0 is the full width. */
    public AdConfiguration setTemplateWidth(int dp) {
        templateWidth = dp;
        return this;
    }

    public int getTemplateWidth() {
        return templateWidth;
    }

    /** How many feed or template ads one load asks for. */
    public AdConfiguration setAdCount(int adCount) {
        this.adCount = adCount;
        return this;
    }

    public int getAdCount() {
        return adCount;
    }
}
