/* Stand-in for the Moqi ad SDK (com.moqi.sdk), which can't be had here: see adstub.AdStub. */
package com.moqi.sdk.manager.splash;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.moqi.sdk.callback.SplashAdCallBack;

import adstub.AdStub;

/**
 * The caller adds this view to its container; loadAd() shows the placeholder for SHOW_MS and ends
 * with onAdComplete, or with onAdSkipped when its skip mark is tapped (never both; onAdClose is not
 * used by this stand-in).
 */
public class MQSplashAdView extends FrameLayout {
    static final long SHOW_MS = 5000;

    private final String codeId;
    private SplashAdCallBack callBack;
    private Runnable stop = () -> { };
    private boolean over;

    public MQSplashAdView(Activity activity, String codeId, ViewGroup container) {
        super(activity);
        this.codeId = codeId;
    }

    public void setSplashAdCallBack(SplashAdCallBack callBack) {
        this.callBack = callBack;
    }

    public void loadAd() {
        AdStub.post(() -> {
            String noFill = AdStub.noFill(codeId);
            if (noFill != null) {
                callBack.onAdFail(AdStub.NO_FILL, noFill);
                return;
            }
            callBack.onAdCached();
            addView(AdStub.view(getContext(), 0xFF43A047, v -> callBack.onAdClick()));
            AdStub.corner(this, "跳过", v -> end(true));
            callBack.onAdShow();
            stop = AdStub.countdown(SHOW_MS, ms -> { }, () -> end(false));
        });
    }

    private void end(boolean skipped) {
        if (over) {
            return;
        }
        over = true;
        stop.run();
        if (skipped) {
            callBack.onAdSkipped();
        } else {
            callBack.onAdComplete();
        }
    }
}
