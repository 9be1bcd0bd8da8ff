/*
 * Every occurrence of each macro is replaced, and a null URL gives "". For example,
 * t=__TS__&w=__WIDTH__ with a 300 px wide view becomes t= followed by the current milliseconds,
 * then &w=300.
 */
package com.taltetro.ad.sdk.util;

import android.content.Context;
import android.view.View;

import com.taltetro.ad.sdk.http.bean.csh.ChannelConfig;

/** Fills a tracking URL's macros: __TS__ (ms), __WIDTH__ and __HEIGHT__ (the clicked view, else 0). */
public final class AdUrlBuilder {
    private AdUrlBuilder() {
    }

    public static String build(String url, ChannelConfig channelConfig, View clickView, Context context) {
        if (url == null) {
            return "";
        }
        return url.replace("__TS__", String.valueOf(System.currentTimeMillis()))
                .replace("__WIDTH__", String.valueOf(clickView != null ? clickView.getWidth() : 0))
                .replace("__HEIGHT__", String.valueOf(clickView != null ? clickView.getHeight() : 0));
    }
}
