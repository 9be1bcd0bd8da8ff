package com.taltetro.ad.sdk.third.csh;

import android.content.Context;

import com.taltetro.ad.sdk.config.AdConfiguration;
import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.listener.ICshNativeAdView;
import com.taltetro.ad.sdk.third.csh.template.TemplateLeftImgRightTxt;

import java.util.ArrayList;
import java.util.List;

/** One feed card per ad: the image left, title and description right. The cards report their own shows and clicks. */
public final class FeedViewFactory {
    private FeedViewFactory() {
    }

    public static List<ICshNativeAdView> createNativeAdViews(Context context, List<AdItem> adList, int adType, String requestId, String codeId) {
        List<ICshNativeAdView> views = new ArrayList<>();
        for (AdItem adItem : adList) {
            adItem.setRequestId(requestId);
            FeedTemplateAdHolder holder = new FeedTemplateAdHolder();
            holder.setFeedView(new TemplateLeftImgRightTxt(context, adItem, "3:2", new AdConfiguration(codeId), adType, null));
            views.add(holder);
        }
        return views;
    }
}
