package com.taltetro.ad.sdk.http;

/** The ad server's endpoints, under the setting "vmnovel.server" (default: port 8080 on this machine). */
public enum Urls {
    URL;

    private static String base() {
        return System.getProperty("vmnovel.server", "http://127.0.0.1:8080") + "/ad/";
    }

    public String getThirdConfigUrl() {
        return base() + "config";
    }

    public String getStrategyUrl() {
        return base() + "strategy";
    }

    public String getAdUrl() {
        return base() + "fetch";
    }

    public String getAdListUrl() {
        return base() + "list";
    }

    public String getLogUrl() {
        return base() + "log";
    }

    public String getErrorUrl() {
        return base() + "error";
    }

    public String getRequestReportUrl() {
        return base() + "request";
    }

    public String getRewardUrl() {
        return base() + "reward";
    }

    /** One report URL per kind of event report. */
    public String getEventReportUrl(int kind) {
        return base() + "event/" + kind;
    }
}
