package com.taltetro.ad.sdk.third.csh.listener;

import com.taltetro.ad.sdk.http.bean.csh.AdItem;

/** What a FullView reports: shown, ticks, a click, then skip or time over and dismissed; or failed. */
public interface SplashAdListener {
    void onAdShown(AdItem adItem);

    void onAdTick(int millisUntilFinished);

    void onAdClick();

    void onAdSkip();

    void onAdTimeOver();

    void onAdDismissed();

    void onAdFailed(int code, String message);
}
