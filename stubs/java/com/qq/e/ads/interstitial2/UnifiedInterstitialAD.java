/* Stand-in for the GDT ad SDK (com.qq.e), which can't be had here: see adstub.AdStub. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.comm.util.AdError;

import adstub.AdStub;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        load(false);
    }

    /** The full screen kind: its "video" is cached right after it is received. */
    public void loadFullScreenAD() {
        load(true);
    }

    private void load(boolean video) {
        AdStub.post(() -> {
            String noFill = AdStub.noFill(posId);
            loaded = noFill == null;
            if (!loaded) {
                listener.onNoAD(new AdError(AdStub.NO_FILL, noFill));
                return;
            }
            listener.onADReceive();
            if (video) {
                listener.onVideoCached();
            }
        });
    }

    /** Shows the loaded ad in a dialog; closing the dialog closes the ad. */
    public void show() {
        if (loaded && dialog == null) {
            dialog = AdStub.dialog(activity, AdStub.view(activity, 0xFF1565C0, v -> listener.onADClicked()), () -> {
                listener.onADOpened();
                listener.onADExposure();
            }, listener::onADClosed);
        }
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
