package com.taltetro.ad.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/** The ad mark kept in a banner's container; while banners swipe it shows the interval. */
public class CshAdInnerView extends TextView {
    public CshAdInnerView(Context context) {
        super(context);
        setText("广告");
        setTextSize(10);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x80000000);
        setPadding(8, 2, 8, 2);
    }

    public void bindBannerSetting(String codeId, boolean swiperEnabled, int intervalSeconds, String adId) {
        setText(swiperEnabled && intervalSeconds > 0 ? "广告 · " + intervalSeconds + "s" : "广告");
    }
}
