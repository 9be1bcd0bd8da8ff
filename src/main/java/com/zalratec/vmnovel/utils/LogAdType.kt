package com.zalratec.vmnovel.utils

/** Which kind of ad a view shows, kept in its click and show tags for reporting. */
object LogAdType {
    const val SPLASH = "splash"
}
