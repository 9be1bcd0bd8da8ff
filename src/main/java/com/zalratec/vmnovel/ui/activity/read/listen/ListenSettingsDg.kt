/*
 * A dialog with one row per speed: 0.75, 1 and 1.5 times. A tap passes the rate to the
 * ListenBookAt that opened it, which saves and applies it, then dismisses; if another activity
 * opened it, a tap only dismisses.
 */
package com.zalratec.vmnovel.ui.activity.read.listen

import android.app.Activity
import android.app.Dialog
import android.widget.LinearLayout
import android.widget.TextView

/** The listening settings: the reading speed. */
class ListenSettingsDg(activity: Activity) : Dialog(activity) {
    init {
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            mapOf("慢速" to 0.75f, "正常" to 1f, "快速" to 1.5f).forEach { (name, rate) ->
                addView(TextView(activity).apply {
                    text = name
                    setPadding(48, 32, 48, 32)
                    setOnClickListener {
                        (activity as? ListenBookAt)?.setSpeechRate(rate)
                        dismiss()
                    }
                })
            }
        })
    }
}
