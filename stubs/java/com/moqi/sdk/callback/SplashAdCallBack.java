/* Stand-in for the Moqi ad SDK (com.moqi.sdk), which can't be had here: see adstub.AdStub. */
package com.moqi.sdk.callback;

public interface SplashAdCallBack {
    void onAdCached();

    void onAdShow();

    void onAdClick();

    void onAdSkipped();

    void onAdComplete();

    void onAdClose();

    void onAdFail(int code, String msg);
}
