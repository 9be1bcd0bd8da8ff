package com.taltetro.ad.sdk.gdt;

import android.view.View;

import com.taltetro.ad.sdk.listener.ICshNativeAdView;

/** A GDT self-render ad, in its marquee card, handed to the app. */
public class GdtFeedAdWrapper implements ICshNativeAdView {
    private GdtFeedMarqueeTemplateView adView;

    public void setAdView(GdtFeedMarqueeTemplateView adView) {
        this.adView = adView;
    }

    @Override
    public void render() {
        adView.render();
    }

    @Override
    public View getOriginalView() {
        return adView;
    }

    @Override
    public void destroy() {
        adView.removeAllViews();
    }
}
