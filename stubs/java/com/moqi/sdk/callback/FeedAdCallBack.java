/* Stand-in for the Moqi ad SDK (com.moqi.sdk), which can't be had here: see adstub.AdStub. */
package com.moqi.sdk.callback;

import android.view.View;

import java.util.List;

public interface FeedAdCallBack {
    void onAdLoad(List<View> ads);

    void onAdFail(int code, String message);

    void onAdClick();
}
