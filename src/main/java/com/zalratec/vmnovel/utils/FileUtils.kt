/*
 * Keeps app files under the internal files directory, creating each folder on first lookup, and
 * measures folder sizes and formats them as text.
 */
package com.zalratec.vmnovel.utils

import com.zalratec.vmnovel.XsApp
import java.io.File
import java.util.Locale

object FileUtils {
    private fun dir(name: String) = File(XsApp.getInstance().filesDir, name).apply { mkdirs() }

    /** Where the downloaded reader font [key] is kept. */
    fun getFontFile(key: String): File? = File(dir("fonts"), "$key.ttf")

    /** The folder of a downloaded book's chapters. */
    fun getBookDir(bookId: Int): File = File(dir("books"), bookId.toString())

    fun deleteFileOrDirectory(file: File) {
        file.deleteRecursively()
    }

    fun getFolderSize(path: String): Long = File(path).walk().filter { it.isFile }.sumOf { it.length() }

    fun formatFileSizeToString(size: Long): String = when {
        size < 1024 -> "${size}B"
        // Binary units with one decimal: 1536 bytes give 1.5KB, while 1023 stays 1023B.
        size < 1024 * 1024 -> String.format(Locale.US, "%.1fKB", size / 1024.0)
        else -> String.format(Locale.US, "%.1fMB", size / 1024.0 / 1024.0)
    }
}
