package com.taltetro.ad.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taltetro.ad.sdk.http.bean.csh.AdItem;

public final class IntentUtils {
    private IntentUtils() {
    }

    /** What a tap on the ad opens: its deep link when an app takes it, else its click URL (titled). */
    public static Intent createClickIntent(Context context, AdItem adItem) {
        Intent intent = null;
        if (!TextUtils.isEmpty(adItem.getDeepLink())) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adItem.getDeepLink()));
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent = null;
            }
        }
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adItem.getClickUrl())).putExtra(Intent.EXTRA_TITLE, adItem.getTitle());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
