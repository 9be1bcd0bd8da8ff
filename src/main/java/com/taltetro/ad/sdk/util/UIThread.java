/*
 * One Handler bound to the main looper is shared by the whole process, so runnables posted from
 * any thread run on the UI thread; removeCallbacks needs the same Runnable instance that was
 * posted.
 */
package com.taltetro.ad.sdk.util;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main looper. */
public final class UIThread {
    private static final UIThread INSTANCE = new UIThread();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static UIThread getInstance() {
        return INSTANCE;
    }

    public void postDelayed(Runnable r, long delayMs) {
        handler.postDelayed(r, delayMs);
    }

    public void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }
}
