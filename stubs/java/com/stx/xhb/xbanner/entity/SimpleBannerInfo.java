// Stand-in for XBanner (com.stx.xhb.xbanner; not on Maven Central): a banner model.
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {
    /** What the page shows (usually an image url). */
    public abstract Object getXBannerUrl();
}
