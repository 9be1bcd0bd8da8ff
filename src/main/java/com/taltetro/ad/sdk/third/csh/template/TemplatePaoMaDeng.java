/*
 * Builds one horizontal row: an image a fifth of the template width, then a single line joining
 * the title and description that scrolls sideways without end.
 */
package com.taltetro.ad.sdk.third.csh.template;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.taltetro.ad.sdk.config.AdConfiguration;
import com.taltetro.ad.sdk.http.bean.AdShowStrategyInfo;
import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.third.csh.view.AdFeedTemplateView;

/** Template 54, the marquee: a small image and one line of title and description scrolling by. */
public class TemplatePaoMaDeng extends AdFeedTemplateView {
    public TemplatePaoMaDeng(Context context, AdItem adItem, String ratio, AdConfiguration adConfiguration, int adType, AdShowStrategyInfo strategy) {
        super(context, adItem, ratio, adConfiguration, adType, strategy);
    }

    @Override
    protected void build() {
        TextView line = title();
        // Overwrites the text title() set but keeps its size, colour and padding; e.g. title
        // "Sale" and desc "Today" become "Sale  Today" with two spaces between.
        line.setText(adItem.getTitle() + "  " + adItem.getDesc());
        line.setSingleLine(true);
        line.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 repeats the marquee without end.
        line.setMarqueeRepeatLimit(-1);
        // A TextView marquee only runs while the view is selected, so without this call the line
        // stays still and cut off.
        line.setSelected(true);
        addView(group(true, image(1 / 5f), line));
    }
}
