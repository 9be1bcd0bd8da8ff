/* Stand-in for the GDT ad SDK (com.qq.e), which can't be had here: see adstub.AdStub. */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import adstub.AdStub;

/** Shows the placeholder for SHOW_MS with a tick each second; the skip view or the end dismisses it. */
public class SplashAD {
    static final long SHOW_MS = 5000;

    private final Activity activity;
    private final View skipView;
    private final String posId;
    private final SplashADListener listener;
    private Runnable stop;
    private boolean dismissed;

    /**
     * fetchDelay is ignored in this stub; the SDK uses it as the time limit for fetching the ad.
     */
    public SplashAD(Activity activity, View skipView, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipView = skipView;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        AdStub.post(() -> {
            String noFill = AdStub.noFill(posId);
            if (noFill != null) {
                listener.onNoAD(new AdError(AdStub.NO_FILL, noFill));
                return;
            }
            // The expiry is a fixed half hour from now in this stub, where the SDK reports the
            // ad's own expiry time.
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
            container.addView(AdStub.view(activity, 0xFF1E88E5, v -> listener.onADClicked()),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADPresent();
            listener.onADExposure();
            if (skipView != null) {
                skipView.setOnClickListener(v -> dismiss());
            }
            stop = AdStub.countdown(SHOW_MS, listener::onADTick, this::dismiss);
        });
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            stop.run();
            listener.onADDismissed();
        }
    }
}
