package com.taltetro.ad.sdk.util;

import android.content.Context;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /** The SDK's folder of that name in the app's files (SdkManager.init must have run). */
    public static String getDirPath(String sub) {
        Context context = SdkManager.getInstance().context;
        File base = context.getExternalFilesDir(null);
        return new File(base != null ? base : context.getFilesDir(), sub).getAbsolutePath();
    }

    public static String formatFileSize(long bytes) {
        return MemoryInfo.formatSize(bytes, false);
    }
}
