/*
 * Builds a GDT self-render ad's card on first render(): it adds the mark and the text line, routes
 * GDT's exposure and click events to the feed listener, binds the ad to the card, then reports
 * render success. setListener must be called before render, since render and the GDT callbacks
 * both use the listener.
 */
package com.taltetro.ad.sdk.gdt;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.taltetro.ad.sdk.config.AdConfiguration;
import com.taltetro.ad.sdk.listener.ICshNativeAdView;

import java.util.Collections;

/**
 * A GDT self-render ad as a marquee card: an "AD" mark and one line of title and description
 * scrolling by. render() binds it to the ad, which then reports its exposure and clicks.
 */
public class GdtFeedMarqueeTemplateView extends LinearLayout {
    private final NativeUnifiedADData adData;
    private ICshNativeAdView.ICshFeedAdViewListener listener;

    public GdtFeedMarqueeTemplateView(Context context, NativeUnifiedADData adData, AdConfiguration adConfiguration) {
        super(context);
        this.adData = adData;
    }

    public void setListener(ICshNativeAdView.ICshFeedAdViewListener listener) {
        this.listener = listener;
    }

    public void render() {
        // A second render returns at once, so the views, the event listener and the binding are
        // set up only once per card.
        if (getChildCount() > 0) {
            return;
        }
        TextView mark = new TextView(getContext());
        mark.setText("广告");
        mark.setTextColor(Color.WHITE);
        mark.setBackgroundColor(0xFF1E88E5);
        mark.setPadding(12, 6, 12, 6);
        TextView line = new TextView(getContext());
        line.setText(adData.getTitle() + "  " + adData.getDesc());
        line.setPadding(12, 6, 12, 6);
        line.setSingleLine(true);
        line.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end; the marquee only scrolls while the TextView is
        // selected, which the next line sets.
        line.setMarqueeRepeatLimit(-1);
        line.setSelected(true);
        addView(mark);
        addView(line);
        adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                listener.onAdShow(GdtFeedMarqueeTemplateView.this);
            }

            @Override
            public void onADClicked() {
                listener.onAdClick(GdtFeedMarqueeTemplateView.this);
            }
        });
        // The card itself is the only view listed as clickable, so a tap anywhere on it counts as
        // an ad click.
        adData.bindAdToView(getContext(), this, Collections.<View>singletonList(this));
        listener.onRenderSuccess(this);
    }
}
