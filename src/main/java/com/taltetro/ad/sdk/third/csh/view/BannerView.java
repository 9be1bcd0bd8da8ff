/*
 * A banner that asks NativeAdListLoader for ads, shows the first one in a TemplateLeftImgRightTxt
 * under a close mark, and forwards its ready, show, click, close and failure events to the
 * ChannelAdListener. Each loadAd makes a fresh loader and stores it, and replies from any loader
 * that is no longer the stored one are dropped, so a newer load or destroy silences older replies.
 * The close mark starts hidden until setCloseBtnVisibility shows it.
 */
package com.taltetro.ad.sdk.third.csh.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltetro.ad.sdk.config.AdConfiguration;
import com.taltetro.ad.sdk.http.bean.AdShowStrategyInfo;
import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.http.bean.csh.AdListResult;
import com.taltetro.ad.sdk.third.csh.NativeAdListLoader;
import com.taltetro.ad.sdk.third.csh.listener.ChannelAdListener;
import com.taltetro.ad.sdk.third.csh.listener.FeedAdListener;
import com.taltetro.ad.sdk.third.csh.template.TemplateLeftImgRightTxt;

import java.util.List;

/** A csh banner: loads one ad and shows it (image left, text right) with a close mark. */
public class BannerView extends FrameLayout {
    private final int adType;
    private final String codeId;
    private final AdShowStrategyInfo strategy;
    private final TextView closeBtn;
    /**
     * Called without a null check from the close mark and from every load callback, so
     * setAdListener must come before loadAd or any tap.
     */
    private ChannelAdListener listener;
    /**
     * The latest loader; a load callback acts only while its own loader is still this one.
     */
    private NativeAdListLoader loader;
    /**
     * The ad on show, set when a load succeeds; getAdId reads it.
     */
    private AdItem adItem;

    public BannerView(Context context, int adType, String codeId, AdShowStrategyInfo strategy) {
        super(context);
        this.adType = adType;
        this.codeId = codeId;
        this.strategy = strategy;
        // The click handler reads listener when tapped, not now, so a listener set later is still
        // used.
        closeBtn = closeMark(this, v -> listener.onAdClosed());
        closeBtn.setVisibility(GONE);
    }

    /** The "X" at a view's top right. */
    static TextView closeMark(FrameLayout parent, View.OnClickListener onClick) {
        TextView mark = new TextView(parent.getContext());
        mark.setText("X");
        mark.setPadding(16, 4, 16, 4);
        mark.setBackgroundColor(0x66000000);
        mark.setTextColor(0xFFFFFFFF);
        mark.setOnClickListener(onClick);
        // Added here as the first child; ad cards go in at index 0 later, so the mark stays drawn
        // on top of them.
        parent.addView(mark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return mark;
    }

    public void setAdListener(ChannelAdListener listener) {
        this.listener = listener;
    }

    public void setCloseBtnVisibility(int visibility) {
        closeBtn.setVisibility(visibility);
    }

    /** The shown ad's id ("" before one shows). */
    public String getAdId() {
        return adItem != null ? adItem.getAdId() : "";
    }

    public void loadAd() {
        final NativeAdListLoader current = new NativeAdListLoader(getContext(), adType, codeId);
        loader = current;
        current.setListener(new FeedAdListener() {
            @Override
            public void onAdLoaded(List<AdItem> adList, AdListResult adListResult) {
                // A reply from a loader replaced by a later loadAd or cleared by destroy is
                // dropped.
                if (loader != current) {
                    return;
                }
                // Only the first ad is used; the list is taken to hold at least one item.
                adItem = adList.get(0);
                TemplateLeftImgRightTxt ad = new TemplateLeftImgRightTxt(getContext(), adItem, "3:2", new AdConfiguration(codeId), adType, strategy);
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
                // onAdReady fires before the card is attached; the show event follows later, from
                // AdFeedBase, once the card reaches a window.
                listener.onAdReady();
                // Index 0 places the card beneath the close mark added in the constructor.
                addView(ad, 0);
            }

            @Override
            public void onAdFailed(int code, String message) {
                // Stale failures are dropped the same way, so only the current load can report
                // one.
                if (loader == current) {
                    listener.onAdFailed(code, message);
                }
            }
        });
        current.loadAds();
    }

    public void destroy() {
        // Nulling loader makes callbacks from the last load no-ops; removeAllViews also takes the
        // close mark off.
        loader = null;
        removeAllViews();
    }
}
