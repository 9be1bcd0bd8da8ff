/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which can't be had here: see adstub.AdStub. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
