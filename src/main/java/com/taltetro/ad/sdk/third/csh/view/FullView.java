/*
 * Glues a csh list loader to a bottom-text template and a one-second countdown. load() asks
 * NativeAdListLoader for ads, renders the first one beneath any existing children, sets up the
 * skip label and starts tick. tick runs on this view's own message queue through postDelayed, and
 * it reads and writes left. finish() sets finished, drops the pending tick and reports dismissal;
 * both tick and the skip click check finished first, so dismissal is reported once. setAdListener
 * must come before load(), since every outcome goes to the listener.
 */
package com.taltetro.ad.sdk.third.csh.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltetro.ad.sdk.config.AdConfiguration;
import com.taltetro.ad.sdk.http.AdRequestHelper;
import com.taltetro.ad.sdk.http.bean.AdShowStrategyInfo;
import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.http.bean.csh.AdListResult;
import com.taltetro.ad.sdk.third.csh.NativeAdListLoader;
import com.taltetro.ad.sdk.third.csh.listener.FeedAdListener;
import com.taltetro.ad.sdk.third.csh.listener.SplashAdListener;
import com.taltetro.ad.sdk.third.csh.template.TemplateBottomTxtSuspension;
import com.taltetro.ad.sdk.util.ParamKeys;

import java.util.List;

/**
 * A csh splash: load() fetches one ad and shows it full screen for showMs, ticking each second,
 * with a skip control: the host's TextView as it is (styleUnity), or its own, in the skip
 * container or in this view's corner.
 */
public class FullView extends FrameLayout {
    private final int channel;
    private final String codeId;
    private final long showMs;
    private final View skipContainer;
    private final boolean styleUnity;
    private final AdShowStrategyInfo strategy;
    private SplashAdListener listener;
    private AdItem adItem;
    private TextView skip;
    private long left;
    private boolean finished;
    /**
     * Each run handles one second: while time remains it reports left in milliseconds, shows the
     * whole seconds rounded up and posts itself again a second later. With showMs 3500 the label
     * reads 4, 3, 2, 1, and the fifth run, at left -500, ends the splash.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Stops a run that arrives after finish(), so no tick report and no second dismissal
            // follow it.
            if (finished) {
                return;
            }
            // Zero or less, including a showMs of 0, ends at once with time-over and then
            // dismissal.
            if (left <= 0) {
                listener.onAdTimeOver();
                finish();
                return;
            }
            listener.onAdTick((int) left);
            skip.setText("跳过 " + (left + 999) / 1000);
            left -= 1000;
            postDelayed(this, 1000);
        }
    };

    public FullView(Context context, int channel, String codeId, long showMs, View skipContainer, boolean styleUnity, AdShowStrategyInfo strategy) {
        super(context);
        this.channel = channel;
        this.codeId = codeId;
        this.showMs = showMs;
        this.skipContainer = skipContainer;
        this.styleUnity = styleUnity;
        this.strategy = strategy;
    }

    public void setAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        NativeAdListLoader loader = new NativeAdListLoader(getContext(), channel, codeId);
        loader.setListener(new FeedAdListener() {
            @Override
            public void onAdLoaded(List<AdItem> adList, AdListResult adListResult) {
                // Only the first ad of the list is shown; adItem is kept so onExposure can report
                // it later.
                adItem = adList.get(0);
                TemplateBottomTxtSuspension ad = new TemplateBottomTxtSuspension(getContext(), adItem, "9:16", new AdConfiguration(codeId), channel, strategy);
                ad.setListener(new AdFeedBase.Listener() {
                    @Override
                    public void onAdClick(int adType, AdItem item, String sdkInfo) {
                        listener.onAdClick();
                    }

                    @Override
                    public void onAdShow(AdItem item) {
                        listener.onAdShown(item);
                    }
                });
                ad.render();
                // Index 0 puts the ad beneath any child already in this view, so a corner skip
                // label added next is drawn above it.
                addView(ad, 0);
                // showSkip must run before tick.run, which writes to skip; left is reset on each
                // load.
                showSkip();
                left = showMs;
                tick.run();
            }

            @Override
            public void onAdFailed(int code, String message) {
                listener.onAdFailed(code, message);
            }
        });
        loader.loadAds();
    }

    private void showSkip() {
        // With styleUnity the host's TextView keeps its own look and place; only its text and its
        // click listener are set here.
        if (styleUnity && skipContainer instanceof TextView) {
            skip = (TextView) skipContainer;
        } else {
            skip = new TextView(getContext());
            skip.setTextColor(0xFFFFFFFF);
            skip.setBackgroundColor(0x66000000);
            skip.setPadding(24, 8, 24, 8);
            // A skip container that is a ViewGroup receives the new label; any other view, or
            // null, puts it in this view's top end corner.
            ViewGroup parent = skipContainer instanceof ViewGroup ? (ViewGroup) skipContainer : this;
            parent.addView(skip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        skip.setOnClickListener(v -> {
            if (!finished) {
                listener.onAdSkip();
                finish();
            }
        });
    }

    /**
     * finished is set before reporting, so a skip or tick that arrives during onAdDismissed does
     * nothing; removeCallbacks drops the pending tick.
     */
    private void finish() {
        finished = true;
        removeCallbacks(tick);
        listener.onAdDismissed();
    }

    /** The splash counted as seen: reports the exposure. */
    public void onExposure() {
        // Before a load succeeds adItem is null and nothing is reported.
        if (adItem != null) {
            AdRequestHelper.reportAdEvent(getContext(), adItem, ParamKeys.EVENT_EXPOSURE, codeId, true);
        }
    }
}
