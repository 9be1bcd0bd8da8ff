/*
 * Runs after being posted to the view. true empties the loader's view group, while false has the
 * view model show the banner into that group and view.
 */
package com.zalratec.vmnovel.ui.activity.main.bookrack

class SjBannerPostRunnable(val callback: SjBannerPostCallback, val clear: Boolean) : Runnable {
    override fun run() {
        if (clear) {
            callback.loader.viewGroup.removeAllViews()
        } else {
            callback.loader.vm.showSjBanner(callback.loader.viewGroup, callback.loader.view, false)
        }
    }
}
