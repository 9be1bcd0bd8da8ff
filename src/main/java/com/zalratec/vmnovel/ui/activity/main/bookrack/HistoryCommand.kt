/*
 * Binding command that starts HistoryAt from the clicked view's context, so the view must not be
 * null.
 */
package com.zalratec.vmnovel.ui.activity.main.bookrack

import android.view.View
import com.zalratec.vmnovel.ui.activity.history.HistoryAt
import me.goldze.mvvmhabit.binding.command.BindingConsumer

object HistoryCommand : BindingConsumer<View?> {
    override fun call(view: View?) {
        HistoryAt.start(view!!.context)
    }
}
