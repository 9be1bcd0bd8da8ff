/* Stand-in for the GDT ad SDK (com.qq.e), which can't be had here: see adstub.AdStub. */
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    final int width;
    final int height;

    /** Pixels, or FULL_WIDTH / AUTO_HEIGHT. */
    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
