/* Stand-in for the GDT ad SDK (com.qq.e), which can't be had here: see adstub.AdStub. */
package com.qq.e.ads.banner;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

import adstub.AdStub;
import adstub.StubBanner;

/**
 * The ad size and app id are ignored in this stub, while the SDK uses them to size the banner and
 * to name the app.
 */
public class BannerView extends StubBanner {
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity, posId, 0xFF1E88E5);
    }

    /** Seconds between reloads; 0 keeps the ad. */
    public void setRefresh(int seconds) {
        refreshEvery(seconds);
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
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
