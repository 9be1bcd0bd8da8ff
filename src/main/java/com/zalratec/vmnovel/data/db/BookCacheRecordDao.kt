/*
 * Reads and writes DB's book_cache_record table, one row per book id holding its size as text.
 * save replaces any row with the same book_id primary key, so it works as insert-or-update, and it
 * ignores a null record; a null size read back becomes "".
 */
package com.zalratec.vmnovel.data.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.zalratec.vmnovel.data.entity.support.BookCacheRecord

/** The downloaded books. */
object BookCacheRecordDao {
    private const val T = "book_cache_record"

    fun deleteByBookId(bookId: Int) {
        DB.db().delete(T, "book_id=?", arrayOf(bookId.toString()))
    }

    fun getAll(): List<BookCacheRecord> =
        DB.query("SELECT book_id, size FROM $T", null) { BookCacheRecord(it.getInt(0), it.getString(1) ?: "") }

    /**
     * A null id returns null without querying, and a book with no row also gives null.
     */
    fun getByBookId(bookId: Int?): BookCacheRecord? = bookId?.let { id ->
        DB.query("SELECT book_id, size FROM $T WHERE book_id=?", arrayOf(id.toString())) {
            BookCacheRecord(it.getInt(0), it.getString(1) ?: "")
        }.firstOrNull()
    }

    fun save(record: BookCacheRecord?) {
        record ?: return
        val cv = ContentValues().apply { put("book_id", record.bookId); put("size", record.size) }
        DB.db().insertWithOnConflict(T, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
    }
}
