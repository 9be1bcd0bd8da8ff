/*
 * Turns one JSON setting of a slot's strategy into its key and, only when the JSON holds a
 * "swiperConfig" object, an immutable SwiperConfig; parse is package-private, so only code in this
 * package builds these.
 */
package com.taltetro.ad.sdk.http.bean;

import org.json.JSONObject;

/** One keyed setting of a slot's strategy; BANNER_SWIPER_SETTING holds a SwiperConfig. */
public class StrategyItem {
    private String key;
    private SwiperConfig swiperConfig;

    /**
     * A missing "key" reads as "" rather than null, since optString falls back to empty; without
     * "swiperConfig" the config stays null, so callers must check getSwiperConfig before use.
     */
    static StrategyItem parse(JSONObject json) {
        StrategyItem item = new StrategyItem();
        item.key = json.optString("key");
        JSONObject s = json.optJSONObject("swiperConfig");
        if (s != null) {
            // Absent fields inside swiperConfig read as 0 and false, so an empty object gives
            // interval 0 with swiping and reloading both off.
            item.swiperConfig = new SwiperConfig(s.optInt("refreshInterval"), s.optBoolean("swiperEnabled"), s.optBoolean("refreshEnabled"));
        }
        return item;
    }

    public String getKey() {
        return key;
    }

    public SwiperConfig getSwiperConfig() {
        return swiperConfig;
    }

    /** A banner's swiping and reloading: the interval in seconds. */
    public static class SwiperConfig {
        private final int refreshInterval;
        private final boolean swiperEnabled;
        private final boolean refreshEnabled;

        SwiperConfig(int refreshInterval, boolean swiperEnabled, boolean refreshEnabled) {
            this.refreshInterval = refreshInterval;
            this.swiperEnabled = swiperEnabled;
            this.refreshEnabled = refreshEnabled;
        }

        public int getRefreshInterval() {
            return refreshInterval;
        }

        public boolean isSwiperEnabled() {
            return swiperEnabled;
        }

        public boolean isRefreshEnabled() {
            return refreshEnabled;
        }
    }
}
