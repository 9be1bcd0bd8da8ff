package com.zalratec.vmnovel.data.rxjava

import com.zalratec.vmnovel.utils.MLog

/** An EasySubscriber whose callbacks do nothing until overridden; only the response class is required. */
abstract class SimpleEasySubscriber<T : Any> : EasySubscriber<T>() {
    override fun onStart() {}

    override fun onSuccess(t: T) {}

    override fun onFail(reason: String) {
        MLog.e("request failed: $reason")
    }

    override fun onFinish(suc: Boolean, result: T?, throwable: Throwable?) {}
}
