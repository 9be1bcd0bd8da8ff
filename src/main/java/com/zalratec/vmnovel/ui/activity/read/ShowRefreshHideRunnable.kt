/*
 * Hides the reader activity's load-failure panel, which ShowRefreshRunnable shows.
 */
package com.zalratec.vmnovel.ui.activity.read

import android.view.View

import com.zalratec.vmnovel.R

class ShowRefreshHideRunnable(val listener: ReadListener):Runnable {
    override fun run() {
        listener.readAt.findViewById<View>(R.id.llLoadFail).visibility = View.GONE

    }
}
