/*
 * Builds one horizontal row: a vertical stack of the title over the description, then a creative
 * one third of the template width to its right.
 */
package com.taltetro.ad.sdk.third.csh.template;

import android.content.Context;

import com.taltetro.ad.sdk.config.AdConfiguration;
import com.taltetro.ad.sdk.http.bean.AdShowStrategyInfo;
import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.third.csh.view.AdFeedTemplateView;

/** Template 4: title and description, a third-wide image to their right. */
public class TemplateLeftTxtRightImg extends AdFeedTemplateView {
    public TemplateLeftTxtRightImg(Context context, AdItem adItem, String ratio, AdConfiguration adConfiguration, int adType, AdShowStrategyInfo strategy) {
        super(context, adItem, ratio, adConfiguration, adType, strategy);
    }

    @Override
    protected void build() {
        // The order of group's arguments sets left to right, so swapping them gives template 3; 1
        // / 3f must stay a float or the width becomes 0.
        addView(group(true, group(false, title(), desc()), image(1 / 3f)));
    }
}
