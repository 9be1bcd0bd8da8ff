/* Stand-in for the GDT ad SDK (com.qq.e), which can't be had here: see adstub.AdStub. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import adstub.AdStub;

/** One self-render ad: a text ad with no images (the stand-in fetches none), pattern type 1. */
public class NativeUnifiedADData {
    private final String title;
    private NativeADEventListener listener;

    NativeUnifiedADData(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return "placeholder ad";
    }

    public String getIconUrl() {
        return "";
    }

    public String getImgUrl() {
        return "";
    }

    public List<String> getImgList() {
        return new ArrayList<>();
    }

    public int getAdPatternType() {
        return 1;
    }

    public long getDownloadCount() {
        return 0;
    }

    public int getAppScore() {
        return 0;
    }

    public double getAppPrice() {
        return 0;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    /** Taps on the click views are the ad's clicks; the container on screen is its exposure. */
    public void bindAdToView(Context context, ViewGroup container, List<View> clickViews) {
        for (View v : clickViews) {
            v.setOnClickListener(x -> {
                if (listener != null) {
                    listener.onADClicked();
                }
            });
        }
        AdStub.onScreen(container, () -> {
            if (listener != null) {
                listener.onADExposed();
            }
        });
    }
}
