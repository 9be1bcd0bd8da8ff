/*
 * Stacks the title above a horizontal row of three images, each one third of the template width.
 */
package com.taltetro.ad.sdk.third.csh.template;

import android.content.Context;

import com.taltetro.ad.sdk.config.AdConfiguration;
import com.taltetro.ad.sdk.http.bean.AdShowStrategyInfo;
import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.third.csh.view.AdFeedTemplateView;

/** Template 7: the title over a row of three images. */
public class TemplateMultiThreeImg extends AdFeedTemplateView {
    public TemplateMultiThreeImg(Context context, AdItem adItem, String ratio, AdConfiguration adConfiguration, int adType, AdShowStrategyInfo strategy) {
        super(context, adItem, ratio, adConfiguration, adType, strategy);
    }

    @Override
    protected void build() {
        addView(title());
        // Each image() call reads the same item url and starts its own download thread, so the row
        // shows that one creative three times, e.g. three 360 px slots on a 1080 px template.
        addView(group(true, image(1 / 3f), image(1 / 3f), image(1 / 3f)));
    }
}
