/* Stand-in for the GDT ad SDK (com.qq.e), which can't be had here: see adstub.AdStub. */
package com.qq.e.ads.rewardvideo2;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.comm.util.AdError;

import java.util.Collections;

import adstub.AdStub;

/** The placeholder "video" runs for VIDEO_MS in a dialog; watching it to the end earns the reward. */
public class ExpressRewardVideoAD {
    /**
     * A fixed length in this stub; the SDK's video runs for the ad's own duration.
     */
    static final long VIDEO_MS = 15000;

    private final Activity activity;
    private final String posId;
    private final ExpressRewardVideoAdListener listener;
    private boolean loaded;
    private Dialog dialog;
    private Runnable stop = () -> { };

    public ExpressRewardVideoAD(Activity activity, String posId, ExpressRewardVideoAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdStub.post(() -> {
            String noFill = AdStub.noFill(posId);
            loaded = noFill == null;
            if (!loaded) {
                listener.onError(new AdError(AdStub.NO_FILL, noFill));
                return;
            }
            listener.onAdLoaded();
            listener.onVideoCached();
        });
    }

    public void showAD(Activity host) {
        if (!loaded || dialog != null) {
            return;
        }
        dialog = AdStub.dialog(host != null ? host : activity, AdStub.view(activity, 0xFF1565C0, v -> listener.onClick()), () -> {
            listener.onShow();
            listener.onExpose();
            stop = AdStub.countdown(VIDEO_MS, ms -> { }, () -> {
                listener.onVideoComplete();
                // The reward extra holds only transId, set here to the position id rather than to
                // a transaction id for the reward.
                listener.onReward(Collections.singletonMap("transId", posId));
            });
        }, () -> {
            stop.run();
            listener.onClose();
        });
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
