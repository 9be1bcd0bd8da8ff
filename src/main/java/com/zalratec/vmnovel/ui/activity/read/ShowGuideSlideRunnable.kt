/*
 * Shows a one-page newbie guide on the reader activity, with its layout chosen by the default flip
 * style.
 */
package com.zalratec.vmnovel.ui.activity.read

import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.utils.FunUtils

class ShowGuideSlideRunnable(val listener: ReadListener) : Runnable {
    override fun run() {
        var guide = R.layout.guide_thumb_slide
        // Flip style 4 keeps the thumb-slide layout, and any other style gets the left-right
        // layout.
        if(FunUtils.getDefaultFlipStyle()== 4)
            guide = R.layout.guide_thumb_slide
        else
            guide = R.layout.guide_thumb_slide_leftright

        NewbieGuide.with(listener.readAt).setLabel("grid_view_guide").addGuidePage(GuidePage.newInstance().setLayoutRes(guide)).show()
    }
}
