package com.zalratec.vmnovel.audioHistory

import android.content.Context
import android.content.Intent
import com.zalratec.vmnovel.ui.activity.history.HistoryAt

/** The listening history: the history screen under its own title. */
class AudioHistoryAt : HistoryAt() {
    override val screenTitle = "听书历史"

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, AudioHistoryAt::class.java))
    }
}
