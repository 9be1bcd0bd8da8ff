package com.taltetro.ad.sdk.http.bean.config;

/** A slot's place at another ad network: its media app id and placement id there. */
public class AdSlotInfo {
    private final String appId;
    private final String posId;

    AdSlotInfo(String appId, String posId) {
        this.appId = appId;
        this.posId = posId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPosId() {
        return posId;
    }
}
