/*
 * Builds the loading dialog's content in code: a vertical, centred panel with a spinner above a
 * white label, set as the dialog's whole view. The constructor is private, so instance() is the
 * way to get one, and each call builds a new dialog for the given activity.
 */
package com.zalratec.vmnovel.ui.commonViews.loading

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The loading dialog: a spinner and "加载中..." on a dark rounded panel.
 */
class CustomDg private constructor(activity: Activity) : Dialog(activity) {

    init {
        val panel = LinearLayout(activity)
        panel.orientation = LinearLayout.VERTICAL
        panel.gravity = Gravity.CENTER
        panel.setPadding(60, 40, 60, 40)
        // An alpha of 0xCC makes the black panel about 80% opaque.
        panel.setBackgroundColor(0xCC000000.toInt())
        panel.addView(ProgressBar(activity))
        val text = TextView(activity)
        text.text = "加载中..."
        text.setTextColor(0xFFFFFFFF.toInt())
        panel.addView(text)
        setContentView(panel)
    }

    companion object {
        @JvmStatic
        fun instance(activity: Activity): CustomDg = CustomDg(activity)
    }
}
