/*
 * Holds the parsed data of one ad fetch; each part is parsed by its own class and stays null when
 * its JSON object is absent, so both can be null at once.
 */
package com.taltetro.ad.sdk.http.bean.csh;

import org.json.JSONObject;

/** The ads of one fetch: a list, or one reward video. */
public class AdData {
    private AdListResult listResult;
    private RewardVideoBean rewardVideo;

    /**
     * A null data object gives null, which ShowAdResponse then returns from getData.
     */
    static AdData parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdData d = new AdData();
        d.listResult = AdListResult.parse(json.optJSONObject("listResult"));
        d.rewardVideo = RewardVideoBean.parse(json.optJSONObject("rewardVideo"));
        return d;
    }

    public AdListResult getListResult() {
        return listResult;
    }

    public RewardVideoBean getRewardVideo() {
        return rewardVideo;
    }
}
