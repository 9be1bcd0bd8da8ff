/*
 * Binding hook that makes the view visible and loads the image of pos_info entry "6" into it as an
 * ImageView.
 */
package com.zalratec.vmnovel.ui.activity.main.bookrack

import android.view.View
import android.widget.ImageView
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import me.goldze.mvvmhabit.binding.command.BindingConsumer

object InviteView : BindingConsumer<View?> {
    override fun call(view: View?) {
        // The lookup chain is null-safe, and with no entry the view's visibility stays as it was.
        val ad = XsApp.getInstance().sysInitBean?.pos_info?.get("6")
        ad?.let {
            view!!.visibility = View.VISIBLE
            ImgLoader.loadImg(view as ImageView?, ad.img_url)
        }
    }
}
