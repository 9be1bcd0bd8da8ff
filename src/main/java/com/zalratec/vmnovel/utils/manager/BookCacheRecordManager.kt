/*
 * Keeps cached books' database records and their on-disk book directories in step. Deleting
 * removes the record and then the book's directory, and listing fills each record's size from its
 * folder. Lookups and saves go straight to the DAO.
 */
package com.zalratec.vmnovel.utils.manager

import com.zalratec.vmnovel.data.db.BookCacheRecordDao
import com.zalratec.vmnovel.data.entity.support.BookCacheRecord
import com.zalratec.vmnovel.utils.FileUtils
import java.io.File
import java.io.IOException

object BookCacheRecordManager {
    fun deleteCachedBook(bookId: Int) {
        // If the record delete throws IOException, the directory is left in place; the exception
        // is printed, not rethrown.
        try {
            BookCacheRecordDao.deleteByBookId(bookId)
            FileUtils.deleteFileOrDirectory(FileUtils.getBookDir(bookId))
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun getBookCacheInfos(): List<BookCacheRecord> {
        val bookCacheRecordList: List<BookCacheRecord> = BookCacheRecordDao.getAll()
        for (bookCacheRecord in bookCacheRecordList) {
            val bookPathDir: File = FileUtils.getBookDir(bookCacheRecord.bookId)
            val size: Long = FileUtils.getFolderSize(bookPathDir.getAbsolutePath())
            // Size is measured again on every call and written as formatted text into the returned
            // records.
            bookCacheRecord.size = FileUtils.formatFileSizeToString(size)
        }
        return bookCacheRecordList
    }

    fun getByBookId(bookId: Int?): BookCacheRecord? {
        return BookCacheRecordDao.getByBookId(bookId)
    }

    fun saveOrInsert(bookCacheRecord: BookCacheRecord?) {
        BookCacheRecordDao.save(bookCacheRecord)
    }
}
