/*
 * Binding command that opens the banner target of pos_info entry "6" from the clicked view's
 * context.
 */
package com.zalratec.vmnovel.ui.activity.main.bookrack

import android.view.View
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.utils.FunUtils
import me.goldze.mvvmhabit.binding.command.BindingConsumer

object InviteCommand : BindingConsumer<View?> {
    override fun call(view: View?) {
        // pos_info must not be null here, but a missing "6" key simply does nothing.
        var bean = XsApp.getInstance().sysInitBean.pos_info!!["6"]
        bean?.let {
            FunUtils.bannerIntent(view!!.context, bean.jump_id, bean.book_id, bean.jump_url, bean.content)
        }
    }
}
