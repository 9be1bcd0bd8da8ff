/*
 * Binding command that opens AudioHistoryAt from the clicked view's context, so the view must not
 * be null.
 */
package com.zalratec.vmnovel.ui.activity.main.bookrack

import android.view.View
import com.zalratec.vmnovel.audioHistory.AudioHistoryAt
import me.goldze.mvvmhabit.binding.command.BindingConsumer

object AudioHistoryCommand : BindingConsumer<View?> {
    override fun call(view: View?) {
        AudioHistoryAt.start(view!!.context)
    }
}
