/* Stand-in for the GDT ad SDK (com.qq.e), which can't be had here: see adstub.AdStub. */
package com.qq.e.ads.nativ.express2;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import adstub.AdStub;

/** One template ad: render() draws it into getAdView(); it is exposed once that view is on screen. */
public class NativeExpressADData2 {
    public interface AdEventListener {
        void onRenderSuccess();

        void onExposed();

        void onClick();
    }

    private final FrameLayout adView;
    private final int width;
    private final int height;
    private AdEventListener listener;

    NativeExpressADData2(Context context, int width, int height) {
        adView = new FrameLayout(context);
        this.width = width;
        this.height = height;
    }

    public View getAdView() {
        return adView;
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void render() {
        float density = adView.getResources().getDisplayMetrics().density;
        adView.removeAllViews();
        adView.addView(AdStub.view(adView.getContext(), 0xFF1E88E5, v -> {
            if (listener != null) {
                listener.onClick();
            }
        }), new FrameLayout.LayoutParams(width > 0 ? (int) (width * density) : FrameLayout.LayoutParams.MATCH_PARENT,
                height > 0 ? (int) (height * density) : FrameLayout.LayoutParams.WRAP_CONTENT));
        // Rendering here never fails: success is always posted, while the SDK can report a failed
        // render instead.
        AdStub.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess();
            }
        });
        // Each call to render registers another on-screen exposure watch, so rendering twice can
        // report exposure twice.
        AdStub.onScreen(adView, () -> {
            if (listener != null) {
                listener.onExposed();
            }
        });
    }

    public void destroy() {
        adView.removeAllViews();
    }
}
