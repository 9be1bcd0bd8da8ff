/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which can't be had here: see adstub.AdStub. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import adstub.AdStub;

/** Once its view is on screen: shown, then over after SHOW_MS unless skipped first. */
public class TTSplashAd {
    static final long SHOW_MS = 5000;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final FrameLayout splashView;
    private AdInteractionListener listener;
    private Runnable stop = () -> { };
    private boolean over;

    TTSplashAd(Context context) {
        splashView = new FrameLayout(context);
        // The ad's content is a placeholder built by AdStub.view rather than a downloaded ad
        // creative.
        splashView.addView(AdStub.view(context, 0xFFFB8C00, v -> listener.onAdClicked(v, 0)));
        AdStub.corner(splashView, "跳过", v -> end(true));
        AdStub.onScreen(splashView, () -> {
            listener.onAdShow(splashView, 0);
            stop = AdStub.countdown(SHOW_MS, ms -> { }, () -> end(false));
        });
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    private void end(boolean skipped) {
        if (over) {
            return;
        }
        over = true;
        stop.run();
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }
}
