/*
 * Both values come from the resources' display metrics, so they follow the current orientation and
 * swap when the device rotates.
 */
package com.taltetro.ad.sdk.util;

import android.content.Context;

/** Screen size in pixels. */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
