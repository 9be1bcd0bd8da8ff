/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which can't be had here: see adstub.AdStub. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adstub.AdStub;

public class TTAdNative {
    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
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

    /** Feed ads: as many placeholders as the slot asks for. */
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        AdStub.post(() -> {
            String noFill = AdStub.noFill(slot.getCodeId());
            if (noFill != null) {
                listener.onError(AdStub.NO_FILL, noFill);
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.getAdCount(); i++) {
                ads.add(new TTNativeExpressAd(context));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }
}
