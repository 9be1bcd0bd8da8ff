/* Stand-in for the GDT ad SDK (com.qq.e), which can't be had here: see adstub.AdStub. */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
