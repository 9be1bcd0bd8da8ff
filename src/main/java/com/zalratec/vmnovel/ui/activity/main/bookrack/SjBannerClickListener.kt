/*
 * Click listener for the book rack banner that opens the AdBean's target through bannerIntent,
 * using the stored ImageView's context instead of the clicked view passed in.
 */
package com.zalratec.vmnovel.ui.activity.main.bookrack

import android.view.View
import android.widget.ImageView
import android.view.ViewGroup
import com.zalratec.vmnovel.data.entity.AdBean
import com.zalratec.vmnovel.utils.FunUtils

class SjBannerClickListener(val bean: AdBean, val vm: BookRackVM, val cycleStart: Boolean, val viewGroup: ViewGroup, val view: ImageView) : View.OnClickListener {
    override fun onClick(v: View?) {
        FunUtils.bannerIntent(view.context, bean.jump_id, bean.book_id, bean.jump_url)
    }
}
