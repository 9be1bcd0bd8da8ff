/*
 * Reads total device memory in bytes from ActivityManager and formats byte counts for display.
 */
package com.taltetro.ad.sdk.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Locale;

public final class MemoryInfo {
    private MemoryInfo() {
    }

    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }

    /** "1.5 GB" and the like; decimal uses steps of 1000, else 1024. */
    public static String formatSize(long bytes, boolean decimal) {
        int step = decimal ? 1000 : 1024;
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = 0;
        // Divides while the value reaches a step, stopping at TB: 1536 with steps of 1024 gives
        // 1.5 KB, 1023 stays 1023 B, and anything beyond TB keeps growing in TB.
        while (size >= step && unit < units.length - 1) {
            size /= step;
            unit++;
        }
        // Locale.US keeps the decimal point a dot whatever the device language.
        return unit == 0 ? bytes + " B" : String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
