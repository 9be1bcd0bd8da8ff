/*
 * Callback for a csh feed load, giving the loaded ads with their result, or a failure code and
 * message.
 */
package com.taltetro.ad.sdk.third.csh.listener;

import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.http.bean.csh.AdListResult;

import java.util.List;

public interface FeedAdListener {
    void onAdLoaded(List<AdItem> adList, AdListResult adListResult);

    void onAdFailed(int code, String message);
}
