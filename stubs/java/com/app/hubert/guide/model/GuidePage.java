// Stand-in for NewbieGuide (com.app.hubert.guide; not on Maven Central): one page of a guide, shown from a layout.
package com.app.hubert.guide.model;

import androidx.annotation.LayoutRes;

public class GuidePage {
    private int layoutRes;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage setLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public int getLayoutRes() {
        return layoutRes;
    }
}
