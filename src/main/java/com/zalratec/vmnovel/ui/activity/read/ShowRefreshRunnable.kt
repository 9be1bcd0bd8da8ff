/*
 * Makes the reader activity's load-failure panel visible, reading the stored flip style on each
 * run rather than at construction.
 */
package com.zalratec.vmnovel.ui.activity.read

import android.view.View

import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.utils.manager.PrefsManager

class ShowRefreshRunnable(val listener: ReadListener): Runnable {
    override fun run() {
        // flip style 3 shows no load-failure panel
        if (PrefsManager.getFlipStyle() != 3) listener.readAt.findViewById<View>(
            R.id.llLoadFail
        ).visibility = View.VISIBLE
    }
}
