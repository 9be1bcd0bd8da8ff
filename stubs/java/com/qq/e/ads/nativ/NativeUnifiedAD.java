/* Stand-in for the GDT ad SDK (com.qq.e), which can't be had here: see adstub.AdStub. */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import adstub.AdStub;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    /**
     * The context is not kept in this stub.
     */
    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(int count) {
        AdStub.post(() -> {
            String noFill = AdStub.noFill(posId);
            if (noFill != null) {
                listener.onNoAD(new AdError(AdStub.NO_FILL, noFill));
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 1; i <= count; i++) {
                // Titles are made from the position id and a 1-based index, e.g. "AD 123-1" for
                // the first of posId "123", not taken from real ad content.
                ads.add(new NativeUnifiedADData("AD " + posId + "-" + i));
            }
            listener.onADLoaded(ads);
        });
    }
}
