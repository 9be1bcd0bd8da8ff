package com.taltetro.ad.sdk;

/** The SDK's settings: the media's app id at the ad server, set once by the app before loading ads. */
public enum SdkConfig {
    INSTANCE;

    private String appId = "";

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
