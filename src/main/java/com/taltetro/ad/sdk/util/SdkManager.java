package com.taltetro.ad.sdk.util;

import android.content.Context;

/** Holds the application context that the SDK's file and download helpers work in. */
public final class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    Context context;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
