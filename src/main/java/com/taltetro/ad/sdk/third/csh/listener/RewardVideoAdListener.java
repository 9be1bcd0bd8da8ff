/*
 * Reports a reward video load: the video's data, or a failure code and message.
 */
package com.taltetro.ad.sdk.third.csh.listener;

import com.taltetro.ad.sdk.http.bean.csh.RewardVideoBean;

public interface RewardVideoAdListener {
    void onAdLoaded(RewardVideoBean bean);

    void onFailure(int code, String message);
}
