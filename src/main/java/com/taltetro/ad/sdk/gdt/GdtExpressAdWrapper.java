/*
 * Wraps a GDT NativeExpressADView as an ICshNativeAdView: render and destroy pass straight to it,
 * and the view itself is handed out as the original view; setAdView must come before any of them.
 */
package com.taltetro.ad.sdk.gdt;

import android.view.View;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.taltetro.ad.sdk.listener.ICshNativeAdView;

/** A GDT template ad handed to the app. */
public class GdtExpressAdWrapper implements ICshNativeAdView {
    private NativeExpressADView adView;

    public void setAdView(NativeExpressADView adView) {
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
        adView.destroy();
    }
}
