/*
 * Wraps NativeAdListLoader in a Dialog. The first show() only starts a load, and the dialog
 * appears from the loader callback once the ad is rendered into a frame with a close mark and set
 * as content. loaded records that the content is in place, so a later show() just redisplays it.
 * Every result goes to the listener, which must be set before show(); a back-key cancel reports
 * onAdClosed through the cancel listener set in the constructor.
 */
package com.taltetro.ad.sdk.third.csh.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.FrameLayout;

import com.taltetro.ad.sdk.config.AdConfiguration;
import com.taltetro.ad.sdk.http.bean.AdShowStrategyInfo;
import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.http.bean.csh.AdListResult;
import com.taltetro.ad.sdk.third.csh.NativeAdListLoader;
import com.taltetro.ad.sdk.third.csh.listener.ChannelAdListener;
import com.taltetro.ad.sdk.third.csh.listener.FeedAdListener;
import com.taltetro.ad.sdk.third.csh.template.TemplateTopImgBottomTxt;

import java.util.List;

/** A csh interstitial: show() loads one ad and pops it up once it is there; X or back closes it. */
public class PopupDialog extends Dialog {
    private final int adType;
    private final String codeId;
    private final AdShowStrategyInfo strategy;
    private ChannelAdListener listener;
    private boolean loaded;

    public PopupDialog(Context context, int adType, String codeId, AdShowStrategyInfo strategy) {
        super(context);
        this.adType = adType;
        this.codeId = codeId;
        this.strategy = strategy;
        setOnCancelListener(d -> listener.onAdClosed());
    }

    public void setAdListener(ChannelAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // After a successful load, show() redisplays the same content without a new request.
        if (loaded) {
            super.show();
            return;
        }
        NativeAdListLoader loader = new NativeAdListLoader(getContext(), adType, codeId);
        loader.setListener(new FeedAdListener() {
            @Override
            public void onAdLoaded(List<AdItem> adList, AdListResult adListResult) {
                // The ratio comes from the strategy's template strategy when both exist, else 3:2;
                // the template width is fixed at 300.
                TemplateTopImgBottomTxt ad = new TemplateTopImgBottomTxt(getContext(), adList.get(0),
                        strategy != null && strategy.getTemplateStrategy() != null ? strategy.getTemplateStrategy().getRatio() : "3:2",
                        new AdConfiguration(codeId).setTemplateWidth(300), adType, strategy);
                ad.setListener(new AdFeedBase.Listener() {
                    @Override
                    public void onAdClick(int adType, AdItem item, String sdkInfo) {
                        listener.onAdClick();
                    }

                    @Override
                    public void onAdShow(AdItem item) {
                        listener.onAdShow(item);
                    }
                });
                ad.render();
                FrameLayout frame = new FrameLayout(getContext());
                frame.addView(ad);
                BannerView.closeMark(frame, v -> listener.onAdClosed());
                setContentView(frame);
                // loaded is set before onAdReady, so a show() called from inside that callback
                // takes the quick path instead of loading again.
                loaded = true;
                listener.onAdReady();
                // The qualified super calls Dialog.show directly, bypassing this override from
                // inside the anonymous listener.
                PopupDialog.super.show();
            }

            @Override
            public void onAdFailed(int code, String message) {
                listener.onAdFailed(code, message);
            }
        });
        loader.loadAds();
    }
}
