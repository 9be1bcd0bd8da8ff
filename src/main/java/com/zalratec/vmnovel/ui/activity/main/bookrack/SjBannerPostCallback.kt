package com.zalratec.vmnovel.ui.activity.main.bookrack

class SjBannerPostCallback(val outer: SjBannerLoader) : (Boolean) -> Unit {
    override fun invoke(clear: Boolean) {
        // View.post runs the work later on the UI thread.
        outer.view.post(SjBannerPostRunnable(this, clear))
    }
}
