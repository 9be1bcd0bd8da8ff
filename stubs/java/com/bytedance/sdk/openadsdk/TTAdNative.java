/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which can't be had here: see adstub.AdStub. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import adstub.AdStub;

public class TTAdNative {
    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** Answers at once (no network), so the timeout never passes. */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMs) {
        AdStub.post(() -> {
            String noFill = AdStub.noFill(slot.getCodeId());
            if (noFill != null) {
                listener.onError(AdStub.NO_FILL, noFill);
            } else {
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        });
    }
}
