/*
 * Keeps one read_schedule row per book in DB with the chapter, page and position where reading
 * stopped. saveProgress overwrites the book's earlier row through CONFLICT_REPLACE on the book_id
 * key, so only the latest position is kept, and it ignores a null bean. getByBookId returns null
 * for a null id or a book never saved.
 */
package com.zalratec.vmnovel.data.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.zalratec.vmnovel.data.entity.support.BookReadScheduleBean

/** Where reading of each book stopped. */
object ReadScheduleDao {
    private const val T = "read_schedule"

    fun deleteByBookId(bookId: Int) {
        DB.db().delete(T, "book_id=?", arrayOf(bookId.toString()))
    }

    fun getByBookId(bookId: Int?): BookReadScheduleBean? = bookId?.let { id ->
        DB.query("SELECT book_id, chapter, page, pos FROM $T WHERE book_id=?", arrayOf(id.toString())) {
            BookReadScheduleBean(it.getInt(0), it.getInt(1), it.getInt(2), it.getInt(3))
        }.firstOrNull()
    }

    fun saveProgress(bean: BookReadScheduleBean?) {
        bean ?: return
        val cv = ContentValues().apply {
            put("book_id", bean.bookId)
            put("chapter", bean.chapter)
            put("page", bean.page)
            put("pos", bean.pos)
        }
        DB.db().insertWithOnConflict(T, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
    }
}
