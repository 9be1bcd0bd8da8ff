/* Stand-in for the Moqi ad SDK (com.moqi.sdk), which can't be had here: see adstub.AdStub. */
package com.moqi.sdk.manager.feed;

import android.app.Activity;
import android.view.View;

import com.moqi.sdk.callback.FeedAdCallBack;

import java.util.ArrayList;
import java.util.List;

import adstub.AdStub;

/** Loads feed ads: views ready to add to a list. */
public class MQFeedAdLoader {
    private final Activity activity;
    private final String codeId;
    private final FeedAdCallBack callBack;

    public MQFeedAdLoader(Activity activity, String codeId, FeedAdCallBack callBack) {
        this.activity = activity;
        this.codeId = codeId;
        this.callBack = callBack;
    }

    public void loadAd(int count) {
        AdStub.post(() -> {
            String noFill = AdStub.noFill(codeId);
            if (noFill != null) {
                callBack.onAdFail(AdStub.NO_FILL, noFill);
                return;
            }
            List<View> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(AdStub.view(activity, 0xFF43A047, v -> callBack.onAdClick()));
            }
            callBack.onAdLoad(ads);
        });
    }
}
