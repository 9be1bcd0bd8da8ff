/*
 * Keeps one process-wide holder of the current CshNativeMediaAd and turns each reward video event
 * into tracking URL calls, server reports and calls on that ad. With no ad set, tracking URLs and
 * the error and app-open reports still go out, but no app event fires and no reward is requested.
 */
package com.taltetro.ad.sdk.instance;

import android.content.Context;

import com.taltetro.ad.sdk.adtype.CshNativeMediaAd;
import com.taltetro.ad.sdk.config.RewardVideoAdConfiguration;
import com.taltetro.ad.sdk.http.AdRequestHelper;
import com.taltetro.ad.sdk.http.bean.csh.RewardVideoBean;
import com.taltetro.ad.sdk.util.ParamKeys;

/**
 * The reward video being played and its reports: the video's tracking URLs and reports go to the
 * ad server, its events to the app's CshNativeMediaAd; watching to the end asks the server for the
 * reward and tells the app.
 */
public final class CshMediaHost {
    private static final CshMediaHost INSTANCE = new CshMediaHost();
    /**
     * Stays until setNativeMediaAd is called again; later events of any video go to whichever ad
     * is held then.
     */
    private CshNativeMediaAd nativeMediaAd;

    public static CshMediaHost getInstance() {
        return INSTANCE;
    }

    public void setNativeMediaAd(CshNativeMediaAd ad) {
        nativeMediaAd = ad;
    }

    private String codeId() {
        // Without an ad the reports carry "" as the code id.
        return nativeMediaAd != null ? nativeMediaAd.getAdConfiguration().getCodeId() : "";
    }

    public void reportVideoStart(Context context, RewardVideoBean bean) {
        AdRequestHelper.sendUrls(context, bean.getStartUrls());
        if (nativeMediaAd != null) {
            nativeMediaAd.notifyAdShown(bean.getChannelId(), "");
        }
    }

    public void reportVideoComplete(Context context, RewardVideoBean bean) {
        AdRequestHelper.sendUrls(context, bean.getCompleteUrls());
        if (nativeMediaAd != null) {
            // The reward request casts the ad's configuration to RewardVideoAdConfiguration, so
            // the held ad must carry one or the cast throws ClassCastException; notifyReward then
            // fires at once, without waiting for the server's answer.
            AdRequestHelper.requestRewardVideo(context, ParamKeys.REWARD_TYPE_COMPLETE, codeId(), "", bean.getChannelId(),
                    (RewardVideoAdConfiguration) nativeMediaAd.getAdConfiguration());
            nativeMediaAd.notifyReward();
        }
    }

    public void reportVideoError(Context context, RewardVideoBean bean, String error) {
        // Unlike the other reports, bean may be null here; the channel id then is 0.
        AdRequestHelper.reportAdError(context, codeId(), ParamKeys.EVENT_FAIL, error, bean != null ? bean.getChannelId() : 0);
    }

    /** Closed before its end. */
    public void reportVideoClose(Context context, RewardVideoBean bean) {
        if (nativeMediaAd != null) {
            nativeMediaAd.notifyInterstitalAdClosed();
        }
    }

    public void reportEndPageClose(Context context, RewardVideoBean bean) {
        // Closing the end page is reported to the app as a plain close.
        reportVideoClose(context, bean);
    }

    public void reportClick(Context context, RewardVideoBean bean) {
        AdRequestHelper.sendUrls(context, bean.getClickUrls());
        if (nativeMediaAd != null) {
            nativeMediaAd.notifyAdClick(bean.getChannelId(), "");
        }
    }

    public void reportAppOpen(Context context, RewardVideoBean bean) {
        AdRequestHelper.reportEvent(context, ParamKeys.ACTION_APP_OPEN, codeId(), bean.getPackageName());
    }
}
