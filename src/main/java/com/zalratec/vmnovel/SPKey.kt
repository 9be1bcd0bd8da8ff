package com.zalratec.vmnovel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Suffixes of SharedPreferences keys. */
object SPKey {
    /** Today as yyyyMMdd, for flags that hold for one day. */
    @JvmStatic
    fun daySuffix(): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
}
