/*
 * Builds one row of two columns: the left holds a half-width image over the title, the right a
 * half-width image over the description.
 */
package com.taltetro.ad.sdk.third.csh.template;

import android.content.Context;

import com.taltetro.ad.sdk.config.AdConfiguration;
import com.taltetro.ad.sdk.http.bean.AdShowStrategyInfo;
import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.third.csh.view.AdFeedTemplateView;

/** Template 8: two halves, each an image over a text (title, description). */
public class TemplateTwoImgTwoTxt extends AdFeedTemplateView {
    public TemplateTwoImgTwoTxt(Context context, AdItem adItem, String ratio, AdConfiguration adConfiguration, int adType, AdShowStrategyInfo strategy) {
        super(context, adItem, ratio, adConfiguration, adType, strategy);
    }

    @Override
    protected void build() {
        // Both image() calls load the same item url; on a 1080 px template each image is 540 by
        // 360 px at 3:2.
        addView(group(true, group(false, image(0.5f), title()), group(false, image(0.5f), desc())));
    }
}
