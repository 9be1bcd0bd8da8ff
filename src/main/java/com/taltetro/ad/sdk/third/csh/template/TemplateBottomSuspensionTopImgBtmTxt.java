/*
 * Builds a bottom-floating card: floatAtBottom styles this view with a white background, elevation
 * and bottom gravity, then a full-width image is stacked above the title.
 */
package com.taltetro.ad.sdk.third.csh.template;

import android.content.Context;

import com.taltetro.ad.sdk.config.AdConfiguration;
import com.taltetro.ad.sdk.http.bean.AdShowStrategyInfo;
import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.third.csh.view.AdFeedTemplateView;

/** Template 9: a card floating at the bottom, the image over the title. */
public class TemplateBottomSuspensionTopImgBtmTxt extends AdFeedTemplateView {
    public TemplateBottomSuspensionTopImgBtmTxt(Context context, AdItem adItem, String ratio, AdConfiguration adConfiguration, int adType, AdShowStrategyInfo strategy) {
        super(context, adItem, ratio, adConfiguration, adType, strategy);
    }

    @Override
    protected void build() {
        // Changes only this view's own background, elevation and gravity and adds no child, so the
        // two addView calls below give the card its content.
        floatAtBottom();
        addView(image(1));
        addView(title());
    }
}
