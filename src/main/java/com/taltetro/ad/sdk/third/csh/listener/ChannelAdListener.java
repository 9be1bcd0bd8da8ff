package com.taltetro.ad.sdk.third.csh.listener;

import com.taltetro.ad.sdk.http.bean.csh.AdItem;

/** What a csh banner or popup view reports to its channel. */
public interface ChannelAdListener {
    void onAdReady();

    void onAdShow(AdItem adItem);

    void onAdClick();

    void onAdClosed();

    void onAdFailed(int code, String message);
}
