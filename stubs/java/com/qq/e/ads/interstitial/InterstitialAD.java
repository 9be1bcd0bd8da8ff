/* Stand-in for the GDT ad SDK (com.qq.e), which can't be had here: see adstub.AdStub. */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.comm.util.AdError;

import adstub.AdStub;

public class InterstitialAD {
    private final Activity activity;
    private final String posId;
    private AbstractInterstitialADListener listener;
    private boolean loaded;
    private Dialog dialog;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        // Fill is decided on a posted task by AdStub.noFill, not by a network request, so
        // AdStub.NO_FILL is the only error code reported.
        AdStub.post(() -> {
            String noFill = AdStub.noFill(posId);
            loaded = noFill == null;
            if (loaded) {
                listener.onADReceive();
            } else {
                listener.onNoAD(new AdError(AdStub.NO_FILL, noFill));
            }
        });
    }

    /** Shows the loaded ad in a dialog; closing the dialog closes the ad. */
    public void show() {
        if (loaded && dialog == null) {
            dialog = AdStub.dialog(activity, AdStub.view(activity, 0xFF1E88E5, v -> listener.onADClicked()),
                    listener::onADExposure, listener::onADClosed);
        }
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
