/*
 * Builds one horizontal row: a creative one third of the template width, then a vertical stack of
 * the title over the description beside it.
 */
package com.taltetro.ad.sdk.third.csh.template;

import android.content.Context;

import com.taltetro.ad.sdk.config.AdConfiguration;
import com.taltetro.ad.sdk.http.bean.AdShowStrategyInfo;
import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.third.csh.view.AdFeedTemplateView;

/** Template 3: a third-wide image, title and description to its right. */
public class TemplateLeftImgRightTxt extends AdFeedTemplateView {
    public TemplateLeftImgRightTxt(Context context, AdItem adItem, String ratio, AdConfiguration adConfiguration, int adType, AdShowStrategyInfo strategy) {
        super(context, adItem, ratio, adConfiguration, adType, strategy);
    }

    @Override
    protected void build() {
        // 1 / 3f is float division, where integer 1 / 3 would give 0 and a zero-width image; a
        // 1080 px template gives a 360 by 240 px image at 3:2.
        addView(group(true, image(1 / 3f), group(false, title(), desc())));
    }
}
