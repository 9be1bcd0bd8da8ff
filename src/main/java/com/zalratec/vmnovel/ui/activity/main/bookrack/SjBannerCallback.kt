/*
 * Decides how the book rack banner shows. true loads an SDK banner for bean.sdk_id and clears the
 * ImageView's bitmap, while false has the view model show the banner into viewGroup and view.
 */
package com.zalratec.vmnovel.ui.activity.main.bookrack

import android.view.ViewGroup
import android.widget.ImageView
import com.zalratec.vmnovel.data.entity.AdBean
import com.zalratec.vmnovel.utils.MLog

class SjBannerCallback(val bean: AdBean, val vm: BookRackVM, val cycleStart: Boolean, val viewGroup: ViewGroup, val view: ImageView) : (Boolean) -> Unit {
    override fun invoke(useSdk: Boolean) {
        if (useSdk) {
            vm.loadSdkBanner(bean.sdk_id)
            view.setImageBitmap(null)
            MLog.e("==============>>> 书架Banner Constant.CSJ")
        } else {
            vm.showSjBanner(viewGroup, view, false)
        }
    }
}
