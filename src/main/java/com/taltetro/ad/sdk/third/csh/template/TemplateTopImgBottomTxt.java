/*
 * Stacks a full-width image above the title; AdLunBoView builds each of its carousel pages from
 * this template.
 */
package com.taltetro.ad.sdk.third.csh.template;

import android.content.Context;

import com.taltetro.ad.sdk.config.AdConfiguration;
import com.taltetro.ad.sdk.http.bean.AdShowStrategyInfo;
import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.third.csh.view.AdFeedTemplateView;

/** Template 1 (and the default): the image, the title under it. */
public class TemplateTopImgBottomTxt extends AdFeedTemplateView {
    public TemplateTopImgBottomTxt(Context context, AdItem adItem, String ratio, AdConfiguration adConfiguration, int adType, AdShowStrategyInfo strategy) {
        super(context, adItem, ratio, adConfiguration, adType, strategy);
    }

    @Override
    protected void build() {
        // In this vertical LinearLayout the add order is the screen order, so swapping these two
        // calls gives the layout of template 2.
        addView(image(1));
        addView(title());
    }
}
