package com.zalratec.vmnovel.ui.activity.main.bookrack

class SjBannerPostRunnable(val callback: SjBannerPostCallback, val clear: Boolean) : Runnable {
    override fun run() {
        // clear empties the banner container; otherwise the banner is shown again.
        if (clear) {
            callback.outer.viewGroup.removeAllViews()
        } else {
            callback.outer.vm.showSjBanner(callback.outer.viewGroup, callback.outer.view, false)
        }
    }
}
