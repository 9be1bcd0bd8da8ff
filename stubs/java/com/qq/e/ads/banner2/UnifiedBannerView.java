/* Stand-in for the GDT ad SDK (com.qq.e), which can't be had here: see adstub.AdStub. */
package com.qq.e.ads.banner2;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

import adstub.AdStub;
import adstub.StubBanner;

public class UnifiedBannerView extends StubBanner {
    /**
     * Nothing in this class calls onADLeftApplication or the overlay callbacks, which the SDK
     * fires when a click leaves the app or opens a landing page.
     */
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity, posId, 0xFF1565C0);
        this.listener = listener;
    }

    /** Seconds between reloads; 0 keeps the ad. */
    public void setRefresh(int seconds) {
        refreshEvery(seconds);
    }

    public void loadAD() {
        load();
    }

    public void destroy() {
        stop();
    }

    @Override
    protected void received() {
        listener.onADReceive();
    }

    @Override
    protected void noAd(String message) {
        listener.onNoAD(new AdError(AdStub.NO_FILL, message));
    }

    @Override
    protected void exposed() {
        listener.onADExposure();
    }

    @Override
    protected void clicked() {
        listener.onADClicked();
    }

    @Override
    protected void closed() {
        listener.onADClosed();
    }
}
