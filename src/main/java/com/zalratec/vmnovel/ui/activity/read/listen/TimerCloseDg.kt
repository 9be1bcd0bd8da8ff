/*
 * Builds one row each for 15, 30 and 60 minutes plus 0. A tap hands the minutes to the owning
 * ListenBookAt's setTimer, where 0 cancels any countdown, then dismisses. If another activity owns
 * the dialog, a tap only dismisses.
 */
package com.zalratec.vmnovel.ui.activity.read.listen

import android.app.Activity
import android.app.Dialog
import android.widget.LinearLayout
import android.widget.TextView

/** The sleep timer: listening closes after the minutes picked, or runs on ("不定时"). */
class TimerCloseDg(activity: Activity) : Dialog(activity) {
    init {
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            listOf(15, 30, 60, 0).forEach { minutes ->
                addView(TextView(activity).apply {
                    text = if (minutes == 0) "不定时" else "${minutes}分钟后关闭"
                    setPadding(48, 32, 48, 32)
                    setOnClickListener {
                        (activity as? ListenBookAt)?.setTimer(minutes)
                        dismiss()
                    }
                })
            }
        })
    }
}
