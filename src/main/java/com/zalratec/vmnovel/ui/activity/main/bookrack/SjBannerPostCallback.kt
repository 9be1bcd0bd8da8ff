/*
 * Wraps the flag in a SjBannerPostRunnable and posts it to the loader's view, so it runs on the UI
 * thread.
 */
package com.zalratec.vmnovel.ui.activity.main.bookrack

class SjBannerPostCallback(val loader: SjBannerLoader) : (Boolean) -> Unit {
    override fun invoke(clear: Boolean) {
        loader.view.post(SjBannerPostRunnable(this, clear))
    }
}
