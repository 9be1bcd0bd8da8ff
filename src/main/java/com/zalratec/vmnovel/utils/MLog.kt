/*
 * Writes error lines under one tag, printing null messages as text.
 */
package com.zalratec.vmnovel.utils

import android.util.Log

/** The app's log. */
object MLog {
    @JvmStatic
    fun e(msg: String?) {
        Log.e("vmnovel", msg ?: "null")
    }
}
