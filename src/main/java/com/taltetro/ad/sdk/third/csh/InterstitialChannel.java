/*
 * Shows an interstitial ad in a PopupDialog and forwards its events to the placement. A new dialog
 * is created and shown on each loadAd call. Its listener records a success event on show and a
 * failure event with the code, and closing dismisses the dialog if it is still showing. destroy()
 * has no state to release.
 */
package com.taltetro.ad.sdk.third.csh;

import com.taltetro.ad.sdk.base.AdPlacement;
import com.taltetro.ad.sdk.http.AdRequestHelper;
import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.third.AdChannel;
import com.taltetro.ad.sdk.third.csh.listener.ChannelAdListener;
import com.taltetro.ad.sdk.third.csh.view.PopupDialog;
import com.taltetro.ad.sdk.util.CshLogger;

public class InterstitialChannel implements AdChannel {

    private static final String TAG = "InterstitialChannel";

    @Override
    public void loadAd(final AdPlacement placement, final int adType) {
        final long startTime = System.currentTimeMillis();
        // After loadAd returns, this dialog is reachable only through its own listener.
        final PopupDialog dialog = new PopupDialog(placement.getContext(), adType, placement.getAdConfiguration().getCodeId(), placement.getAdShowStrategyInfo());
        dialog.setAdListener(new ChannelAdListener() {
            @Override
            public void onAdFailed(int code, String message) {
                CshLogger.e(TAG, "ErrorCode:" + code + "--ErrorMsg:" + message);
                // The failure key is adType_code for a positive code, for example "8_500", and
                // "-1" otherwise.
                placement.addChannelResult(String.valueOf(adType), AdRequestHelper.buildEventJson(adType, code > 0 ? adType + "_" + code : "-1", 0, "0", startTime, 0));
                placement.notifyFailed(adType, code, message);
            }

            @Override
            public void onAdReady() {
                placement.notifyInterstitalAdReady();
            }

            @Override
            public void onAdClosed() {
                // Dismisses only while showing, but the placement is notified of the close either
                // way.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                placement.notifyInterstitalAdClosed();
            }

            @Override
            public void onAdShow(AdItem adItem) {
                // A positive item type replaces the requested type in the event key; a null item
                // or a type of 0 keeps the requested one.
                int realAdType = adItem != null && adItem.getAdType() > 0 ? adItem.getAdType() : adType;
                placement.addChannelResult(String.valueOf(realAdType), AdRequestHelper.buildEventJson(realAdType, "1", 1, "0", startTime, 0));
                AdRequestHelper.recordAndRequestAd(placement.getContext(), placement.getAdConfiguration().getCodeId(), -2, placement.getChannelResultMap());
                placement.notifyAdShown(adType, "");
            }

            @Override
            public void onAdClick() {
                placement.notifyAdClick(adType, "");
            }
        });
        dialog.show();
    }

    @Override
    public void destroy() {

    }
}
