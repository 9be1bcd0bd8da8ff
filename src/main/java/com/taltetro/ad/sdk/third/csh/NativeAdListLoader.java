/*
 * Requests a list of ad items for one code id and ad type through AdRequestHelper and turns the
 * reply into a FeedAdListener callback. A non-empty list goes to onAdLoaded with its list result,
 * while a request error or an empty or missing list goes to onAdFailed. Each callback reads the
 * listener when the reply arrives, so setListener must come before that.
 */
package com.taltetro.ad.sdk.third.csh;

import android.content.Context;
import android.text.TextUtils;

import com.taltetro.ad.sdk.http.AdRequestHelper;
import com.taltetro.ad.sdk.http.APICallback;
import com.taltetro.ad.sdk.http.bean.csh.AdData;
import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.http.bean.csh.AdListResult;
import com.taltetro.ad.sdk.http.bean.csh.ShowAdResponse;
import com.taltetro.ad.sdk.http.net.Request;
import com.taltetro.ad.sdk.third.csh.listener.FeedAdListener;
import com.taltetro.ad.sdk.util.CshLogger;

import java.util.List;

public class NativeAdListLoader {
    private Context context;
    private int adType;
    private String codeId;
    private FeedAdListener listener;
    private Request request;

    public NativeAdListLoader(Context context, int adType, String codeId) {
        this.context = context;
        this.adType = adType;
        this.codeId = codeId;
    }

    public Context getContext() {
        return context;
    }

    public void setListener(FeedAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(){
        // The first call builds the request with this callback and keeps it; each later call runs
        // execute on the kept request, reusing the same code id, type and callback.
        if(request == null){
            request = AdRequestHelper.requestAdBean(getContext(), adType, codeId, new APICallback<ShowAdResponse>() {
                @Override
                public void onAdFailure(int errorCode, String errorMsg) {
                    if (listener != null) {
                        CshLogger.e("NativeAd", "onFail::msg==" + errorMsg);
                        listener.onAdFailed(errorCode, errorMsg);
                    }
                }

                @Override
                public void onResponse(ShowAdResponse response) {
                    AdData resultBean = response.getData();
                    // The data block and the list result may each be null; any null here leaves
                    // adList null and falls into the no-fill branch.
                    AdListResult data = resultBean != null ? response.getData().getListResult() : null;
                    List<AdItem> adList = data != null ? data.getAdList() : null;
                    if (adList != null && !adList.isEmpty()) {
                        if(listener != null){
                            listener.onAdLoaded(adList, data);
                        }
                    } else {
                        // Logging sits inside this check too, so with no listener an empty reply
                        // is dropped without a trace; a server message is only logged, and the
                        // listener gets code 2004 with the fixed text.
                        if (listener != null) {
                            CshLogger.e("NativeAd", !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : "上游没有物料填充");
                            listener.onAdFailed(2004, "上游没有物料填充");
                        }
                    }
                }
            });
        } else {
            request.execute();
        }
    }
}
