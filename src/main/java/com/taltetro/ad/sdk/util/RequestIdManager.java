package com.taltetro.ad.sdk.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** One request id per code id, shared by an ad load and all its reports until the next load. */
public final class RequestIdManager {
    private static final RequestIdManager INSTANCE = new RequestIdManager();
    private final Map<String, String> ids = new HashMap<>();

    public static RequestIdManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getRequestId(Context context, String codeId) {
        String id = ids.get(codeId);
        return id != null ? id : renew(codeId);
    }

    /** A new id for a new load of this code id. */
    public synchronized String renew(String codeId) {
        String id = UUID.randomUUID().toString().replace("-", "");
        ids.put(codeId, id);
        return id;
    }
}
