/*
 * Requests a single reward video bean for one code id and ad type through AdRequestHelper and
 * reports it to a RewardVideoAdListener: onAdLoaded when the reply carries a bean, onFailure for a
 * request error or a reply without one.
 */
package com.taltetro.ad.sdk.third.csh;

import android.content.Context;
import android.text.TextUtils;

import com.taltetro.ad.sdk.http.AdRequestHelper;
import com.taltetro.ad.sdk.http.APICallback;
import com.taltetro.ad.sdk.http.bean.csh.RewardVideoBean;
import com.taltetro.ad.sdk.http.bean.csh.ShowAdResponse;
import com.taltetro.ad.sdk.http.net.Request;
import com.taltetro.ad.sdk.third.csh.listener.RewardVideoAdListener;
import com.taltetro.ad.sdk.util.CshLogger;

public class NativeAdLoader {

    private static final String TAG = "NativeAdLoader";

    private Context context;
    private int adType;
    private String codeId;
    private RewardVideoAdListener listener;
    private Request request;

    public NativeAdLoader(Context context, int adType, String codeId) {
        this.context = context;
        this.adType = adType;
        this.codeId = codeId;
    }

    public Context getContext() {
        return context;
    }

    public void setListener(RewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Only the first call builds and stores the request; later calls re-run it with execute,
        // keeping the callback built here.
        if(request == null){
            request = AdRequestHelper.requestAdBean(getContext(), adType, codeId, new APICallback<ShowAdResponse>() {
                @Override
                public void onAdFailure(int errorCode, String errorMsg) {
                    if (listener != null) {
                        CshLogger.e(TAG, "onFail::msg==" + errorMsg);
                        listener.onFailure(errorCode, errorMsg);
                    }
                }

                @Override
                public void onResponse(final ShowAdResponse response) {
                    // A missing data block and a missing reward video both give null, which the
                    // next check turns into a no-fill failure.
                    final RewardVideoBean data = response.getData() != null ? response.getData().getRewardVideo() : null;
                    if (data == null) {
                        if (listener != null) {
                            CshLogger.e(TAG, !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : "上游没有物料填充");
                            // The listener gets code 2004 and the fixed message even when the
                            // server sent its own message, which is only logged.
                            listener.onFailure(2004, "上游没有物料填充");
                        }
                        return;
                    }

                     if(listener != null){
                        listener.onAdLoaded(data);
                     }

                }
            });
        } else {
            request.execute();
        }
    }
}
