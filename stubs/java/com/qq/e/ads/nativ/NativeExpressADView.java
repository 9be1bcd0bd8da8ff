/* Stand-in for the GDT ad SDK (com.qq.e), which can't be had here: see adstub.AdStub. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import adstub.AdStub;

/** One template ad: render() draws it; it is exposed once it is on screen, and closed by its X. */
public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final ADSize size;
    private boolean exposed;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.size = size;
        this.listener = listener;
    }

    public void render() {
        removeAllViews();
        addView(AdStub.view(getContext(), 0xFF1E88E5, v -> listener.onADClicked(this)),
                new LayoutParams(size.width > 0 ? size.width : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        AdStub.corner(this, "X", v -> listener.onADClosed(this));
        AdStub.post(() -> listener.onRenderSuccess(this));
        if (!exposed) {
            exposed = true;
            AdStub.onScreen(this, () -> listener.onADExposure(this));
        }
    }

    public void destroy() {
        removeAllViews();
    }
}
