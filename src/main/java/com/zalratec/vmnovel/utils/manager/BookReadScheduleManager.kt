/*
 * Passes per-book read-progress lookups, saves and deletions straight to ReadScheduleDao; deletion
 * prints any IOException instead of rethrowing it.
 */
package com.zalratec.vmnovel.utils.manager

import com.zalratec.vmnovel.data.db.ReadScheduleDao
import com.zalratec.vmnovel.data.entity.support.BookReadScheduleBean
import java.io.IOException

object BookReadScheduleManager {
    fun deleteCachedBook(bookId: Int) {
        try {
            ReadScheduleDao.deleteByBookId(bookId)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun getByBookId(bookId: Int?): BookReadScheduleBean? {
        return ReadScheduleDao.getByBookId(bookId)
    }

    /**
     * The nullable bean is handed to saveProgress as it is.
     */
    fun saveReadProgress(bookReadScheduleBean: BookReadScheduleBean?) {
        ReadScheduleDao.saveProgress(bookReadScheduleBean)
    }
}
