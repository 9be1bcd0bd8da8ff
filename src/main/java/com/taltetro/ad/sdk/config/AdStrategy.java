package com.taltetro.ad.sdk.config;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The strategy version held for each code id since StrategyLoader last loaded it. */
public final class AdStrategy {
    private static final Map<String, String> VERSIONS = new ConcurrentHashMap<>();

    private AdStrategy() {
    }

    /** "" when none is held. */
    public static String getStrategy(String codeId) {
        String version = VERSIONS.get(codeId);
        return version != null ? version : "";
    }

    public static void setStrategy(String codeId, String version) {
        VERSIONS.put(codeId, version);
    }

    public static Set<String> getCodeIds() {
        return VERSIONS.keySet();
    }
}
