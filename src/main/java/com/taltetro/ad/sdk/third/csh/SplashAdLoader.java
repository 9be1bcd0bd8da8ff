/*
 * Shows a splash ad through a FullView in the placement's container and relays its events to the
 * AdPlacement. loadAd builds the view with a display time, wires its listener and starts it;
 * shown, failure and click events record channel results, notify the placement and send simple
 * events. Exposure is counted at most once per load, on click or one second after showing if the
 * container still covers half the screen, is visible and the splash is still running.
 */
package com.taltetro.ad.sdk.third.csh;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taltetro.ad.sdk.base.AdPlacement;
import com.taltetro.ad.sdk.http.AdRequestHelper;
import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.third.AdChannel;
import com.taltetro.ad.sdk.third.csh.listener.SplashAdListener;
import com.taltetro.ad.sdk.third.csh.view.FullView;
import com.taltetro.ad.sdk.util.ActivityUtils;
import com.taltetro.ad.sdk.util.CshLogger;
import com.taltetro.ad.sdk.util.DisplayUtils;
import com.taltetro.ad.sdk.util.ParamKeys;
import com.taltetro.ad.sdk.util.UIThread;

public class SplashAdLoader implements AdChannel {
    final static String TAG = "SplashAdLoader";

    /**
     * Guards reportExposure so the click path and the delayed check together report at most once;
     * reset by loadAd.
     */
    private boolean exposed;

    @Override
    public void destroy() {
    }

    /**
     * 开屏是否结束了
     */
    boolean splashFinished;


    /**
     * 统计曝光
     */
    final synchronized void reportExposure(final Context context, final int channel, final FullView adView, final AdPlacement adPlacement) {
        // Synchronized with the flag so a click and the delayed check cannot both report; view,
        // placement and event log each learn of the exposure once.
        if (adView != null && adPlacement != null && !exposed) {//开屏曝光统计
            exposed = true;//上报过一次开屏曝光就不再上报了
            adView.onExposure();
            adPlacement.notifySplashAdExposure();

            AdRequestHelper.reportSimpleEvent(context, ParamKeys.EVENT_EXPOSURE, adPlacement.getAdConfiguration().getCodeId(), String.valueOf(channel));
        }
    }

    final boolean isActivityActive(Context context) {
        // A context that is not an Activity counts as active.
        if (context instanceof Activity) {
            return !ActivityUtils.isActivityFinishing((Activity) context);
        }
        return true;
    }

    @Override
    public void loadAd(final AdPlacement adPlacement, final int channel) {
        try {
            final ViewGroup container = adPlacement.getAdContainer();
            final long startTime = System.currentTimeMillis();
            final Context context = adPlacement.getContext();

            // Defaults to 5000 ms and takes the placement's duration only when it lies strictly
            // between 0 and 5000: 3000 gives 3000, while 0 or 8000 leave 5000.
            long splashMinTime = 5000;
            if (adPlacement.getSplashDuration() > 0 && adPlacement.getSplashDuration() < 5000) {
                splashMinTime = adPlacement.getSplashDuration();
            }

            final FullView adView = new FullView(context, channel, adPlacement.getAdConfiguration().getCodeId(),
                    splashMinTime, adPlacement.getSkipContainer(), adPlacement.getStyleUnity(), adPlacement.getAdShowStrategyInfo());
            adView.setAdListener(new SplashAdListener() {
                @Override
                public void onAdTick(int millisUntilFinished) {
                    adPlacement.notifySplashAdTick(millisUntilFinished);
                }

                @Override
                public void onAdSkip() {
                }

                @Override
                public void onAdTimeOver() {
                }

                @Override
                public void onAdDismissed() {
                    splashFinished = true;
                    adPlacement.notifySplashAdDismissed();
                }

                @Override
                public void onAdFailed(final int errorCode, final String errorMsg) {
                    CshLogger.e(TAG, "onAdFailed--code:" + errorCode + "--message:" + errorMsg);
                    splashFinished = true;
                    // A positive error code is recorded as channel and code joined, like "5_2004"
                    // for channel 5, otherwise "-1"; the placement is told before the fail event
                    // is sent.
                    adPlacement.addChannelResult(String.valueOf(channel), AdRequestHelper.buildEventJson(channel, errorCode > 0 ? channel + "_" + errorCode : "-1", 0, "0", startTime, 0));
                    adPlacement.notifyFailed(channel, errorCode, errorMsg);

                    AdRequestHelper.reportSimpleEvent(context, ParamKeys.EVENT_FAIL, adPlacement.getAdConfiguration().getCodeId(), String.valueOf(channel));
                }

                @Override
                public void onAdShown(AdItem adItem) {
                    // The item's own channel id, when positive, keys the success result, but
                    // notifyAdShown and the show event still use the requested channel.
                    int channelId = (adItem != null && adItem.getChannelId() > 0) ? adItem.getChannelId() : channel;
                    adPlacement.addChannelResult(String.valueOf(channelId), AdRequestHelper.buildEventJson(channelId, "1", 1, "0", startTime, 0));
                    AdRequestHelper.recordAndRequestAd(context, adPlacement.getAdConfiguration().getCodeId(), -2, adPlacement.getChannelResultMap());

                    adPlacement.notifyAdShown(channel, "");

                    AdRequestHelper.reportSimpleEvent(context, ParamKeys.EVENT_SHOW, adPlacement.getAdConfiguration().getCodeId(), String.valueOf(channel));

                    // The threshold is half the screen area: on a 1080x1920 screen the container
                    // needs an area of at least 1,036,800 pixels.
                    final int screenWidth = DisplayUtils.getScreenWidth(context);
                    final int screenHeight = DisplayUtils.getScreenHeight(context);
                    // 容器不足半屏或不可见时不统计曝光
                    if (container.getWidth() * container.getHeight() < screenWidth * screenHeight / 2) {
                        return;
                    }
                    if (container.getAlpha() < 0.5 || container.getVisibility() != View.VISIBLE) {
                        return;
                    }

                    // The checks repeat after one second, together with whether the activity is
                    // still active and the splash still running, so only a view that stayed on
                    // screen is counted.
                    UIThread.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isActivityActive(context)) {
                                return;
                            }
                            if (splashFinished) {
                                return;
                            }
                            if (container.getWidth() * container.getHeight() < screenWidth * screenHeight / 2) {
                                return;
                            }
                            if (container.getAlpha() < 0.5 || container.getVisibility() != View.VISIBLE) {
                                return;
                            }
                            reportExposure(context, channel, adView, adPlacement);
                        }
                    }, 1000);
                }

                @Override
                public void onAdClick() {
                    // Reports exposure first if none was sent yet, so the placement hears of an
                    // exposure before the click.
                    reportExposure(context, channel, adView, adPlacement);
                    adPlacement.notifyAdClick(channel, "");
                }
            });
            // Earlier content is cleared so the splash view fills the container alone.
            container.removeAllViews();
            container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Reset just before load, so a loader reused for a new splash can report exposure and
            // run its delayed check again.
            splashFinished = false;
            exposed = false;
            adView.load();
        } catch (Exception e) {
            // A setup exception becomes failure code 0 with its message.
            e.printStackTrace();
            CshLogger.e(TAG, "Error--e.getMessage():" + e.getMessage());
            adPlacement.notifyFailed(channel, 0, e.getMessage());
        }
    }
}
