/* Stand-in for the GDT ad SDK (com.qq.e), which can't be had here: see adstub.AdStub. */
package com.qq.e.ads.nativ.express2;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import adstub.AdStub;

public class NativeExpressAD2 {
    public interface AdLoadListener {
        void onLoadSuccess(List<NativeExpressADData2> ads);

        void onNoAD(AdError error);
    }

    private final Context context;
    private final String posId;
    private final AdLoadListener listener;
    private int width;
    private int height;

    public NativeExpressAD2(Context context, String posId, AdLoadListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /** Size of each ad view in dp. */
    public void setAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void loadAd(int count) {
        // Fill comes from the local AdStub.noFill check, not from a network request, and a fill
        // gives exactly count ads.
        AdStub.post(() -> {
            String noFill = AdStub.noFill(posId);
            if (noFill != null) {
                listener.onNoAD(new AdError(AdStub.NO_FILL, noFill));
                return;
            }
            List<NativeExpressADData2> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new NativeExpressADData2(context, width, height));
            }
            listener.onLoadSuccess(ads);
        });
    }
}
