/*
 * Measures the folder Glide caches photos in and formats its size as text, through one shared
 * instance.
 */
package com.zalratec.vmnovel.utils

import com.bumptech.glide.Glide
import com.zalratec.vmnovel.XsApp

/** Glide's image disk cache. */
class GlideCatchUtil private constructor() {
    val cacheSize: String
        get() {
            // With no cache directory the size reads as zero instead of failing.
            val dir = Glide.getPhotoCacheDir(XsApp.getInstance()) ?: return FileUtils.formatFileSizeToString(0)
            return FileUtils.formatFileSizeToString(FileUtils.getFolderSize(dir.absolutePath))
        }

    companion object {
        private val instance = GlideCatchUtil()

        @JvmStatic
        fun getInstance() = instance
    }
}
