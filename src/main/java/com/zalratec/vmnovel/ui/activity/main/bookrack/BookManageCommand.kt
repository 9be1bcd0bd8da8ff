/*
 * Binding command that starts BookManageAt using the context of the view it is called with, which
 * must not be null.
 */
package com.zalratec.vmnovel.ui.activity.main.bookrack

import android.view.View
import com.zalratec.vmnovel.ui.activity.bookmanage.BookManageAt
import me.goldze.mvvmhabit.binding.command.BindingConsumer

object BookManageCommand : BindingConsumer<View?> {
    override fun call(view: View?) {
        BookManageAt.start(view!!.context)

    }
}
