/*
 * Turns epoch seconds into text by multiplying them by 1000 for Date, e.g. 1 becomes 1000 ms.
 */
package com.zalratec.vmnovel.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    /** Formats epoch [seconds] with [pattern]. */
    fun format(seconds: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(Date(seconds * 1000))
}
