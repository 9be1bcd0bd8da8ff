/*
 * Hides the reader activity's loading indicator through the listener.
 */
package com.zalratec.vmnovel.ui.activity.read

class OnLoadingFinishRunnable(val listener: ReadListener) : Runnable {
    override fun run() {
        listener.readAt.hideLoading()
    }
}
