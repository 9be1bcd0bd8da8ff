package com.taltetro.ad.sdk.http.bean;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/** What one request sends: its params, body, code id and IP list; the callers add the device facts. */
public class RequestParams {
    private final Map<String, Object> params = new LinkedHashMap<>();
    private String codeId;
    private String body;
    private String ipList;
    private boolean ipListEnabled;

    public RequestParams(Context context) {
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    /** The strategy version the client holds, so that the server can tell a stale one. */
    public void setStrategy(String version) {
        if (!TextUtils.isEmpty(version)) {
            params.put("strategy", version);
        }
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getIpList() {
        return ipList;
    }

    public void setIpList(String ipList) {
        this.ipList = ipList;
    }

    public boolean isIpListEnabled() {
        return ipListEnabled;
    }

    public void enableIpList() {
        ipListEnabled = true;
    }
}
