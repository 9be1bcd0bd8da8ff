/*
 * Builds a single child: a frame holding the full-width image, with the title laid along its top
 * edge in white text on a translucent dark band.
 */
package com.taltetro.ad.sdk.third.csh.template;

import android.content.Context;

import com.taltetro.ad.sdk.config.AdConfiguration;
import com.taltetro.ad.sdk.http.bean.AdShowStrategyInfo;
import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.third.csh.view.AdFeedTemplateView;

/** Template 11: the title over the top of the image. */
public class TemplateTopTxtSuspension extends AdFeedTemplateView {
    public TemplateTopTxtSuspension(Context context, AdItem adItem, String ratio, AdConfiguration adConfiguration, int adType, AdShowStrategyInfo strategy) {
        super(context, adItem, ratio, adConfiguration, adType, strategy);
    }

    @Override
    protected void build() {
        // Passing true makes overlay use Gravity.TOP for the band; false would move it to the
        // image's bottom.
        addView(overlay(image(1), title(), true));
    }
}
