package com.zalratec.vmnovel.utils

import android.widget.Toast
import com.zalratec.vmnovel.XsApp

/** Toasts that replace each other: a new one cancels the one still showing. */
object ToastUtils {
    private var toast: Toast? = null

    fun showSingleToast(msg: String) = show(msg, Toast.LENGTH_SHORT)

    fun showSingleLongToast(msg: String) = show(msg, Toast.LENGTH_LONG)

    private fun show(msg: String, duration: Int) {
        toast?.cancel()
        toast = Toast.makeText(XsApp.getInstance(), msg, duration).apply { show() }
    }
}
