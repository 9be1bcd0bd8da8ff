/*
 * Applies the night-mode theme to the reader activity, then, by page type, either asks the
 * listener to load an ad or clears loading and hides the ad-related views.
 */
package com.zalratec.vmnovel.ui.activity.read

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.zalratec.vmnovel.R

class OnCurrentPageTypeRunnable(val listener: ReadListener,
                                val nightMode: Boolean, val pageType:Int, val position:Int):Runnable{
    override fun run() {
        // Night mode changes only this second loadAd argument; the third argument depends on
        // pageType alone.
        val adPosition = if (nightMode) "9" else "3"
        listener.readAt.updateTheme(nightMode)
        when (pageType) {
            3 -> {
                listener.loadAd( position, adPosition, "2")
            }
            7 -> {
                listener.loadAd( position,adPosition, "10")
            }
            8 -> {
                listener.loadAd( position,adPosition, "3")
            }
            else -> {
                // Page types other than 3, 7 and 8 load no ad, so loading is cleared and all three
                // views are hidden.
                listener.setLoadingState(false)
                listener.readAt.findViewById<FrameLayout>(R.id.flViewContainer).visibility= View.GONE
                listener.readAt.findViewById<TextView>(R.id.tvContinueRead).visibility = View.GONE
                listener.readAt.findViewById<LinearLayout>(R.id.llFreeAd).visibility = View.GONE
            }
        }

    }

}
