/*
 * Each tag is prefixed with CshSdk-, and String.valueOf writes a null message as "null" instead of
 * passing null to Log.
 */
package com.taltetro.ad.sdk.util;

import android.util.Log;

/** The SDK's log, under one tag prefix. */
public final class CshLogger {
    private CshLogger() {
    }

    public static void e(String tag, String msg) {
        Log.e("CshSdk-" + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i("CshSdk-" + tag, String.valueOf(msg));
    }
}
