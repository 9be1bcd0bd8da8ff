/*
 * Compares the Android ID with one kept in a hidden file under the external storage root. On the
 * first run the file is created and the current ID is written to it. On later runs its first line
 * is read back and checked against the current ID. A mismatch reports and returns 1; every other
 * path, including read or write failures, reports and returns 0.
 */
package com.zalratec.vmnovel.utils

import android.os.Environment
import com.blankj.utilcode.util.DeviceUtils
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException

object AntiCheatingUtils {
    fun checkCheating(): Int {
        // The file check is skipped only when storage is both unmounted and removable; otherwise
        // it runs.
        if (!(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && Environment.isExternalStorageRemovable())) {
            val storeFilePath = Environment.getExternalStorageDirectory().absolutePath
            var store = File("$storeFilePath${File.separator}.sys")
            if (!store.exists()) {
                store.mkdir()
            }
            store = File("$storeFilePath${File.separator}.sys${File.separator}.system.txt")
            if (store.exists()) {
                try {
                    val reader = BufferedReader(FileReader(store))
                    val content = reader.readLine()
                    reader.close()
                    // A first line of 10 characters or fewer is not compared, so it counts as a
                    // match.
                    if (content.length > 10) {
                        val androidId = DeviceUtils.getAndroidID()
                        if (!content.contains(androidId)) {
                            uploadCheating("1")
                            return 1
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    store.createNewFile()
                    val writer = BufferedWriter(FileWriter(store))
                    writer.write(DeviceUtils.getAndroidID())
                    writer.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        uploadCheating("0")
        return 0
    }

    // Reporting is currently a no-op.
    private fun uploadCheating(userType: String) {
    }
}
