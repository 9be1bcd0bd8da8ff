package com.zalratec.vmnovel.data.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.zalratec.vmnovel.data.entity.History

/** The reading history, one row a book, newest read first; [History.state_local] is the sync state. */
object HistoryDao {
    private const val T = "history"
    private val gson = Gson()

    private fun read(sql: String, vararg args: String) =
        DB.query("SELECT json, state_local FROM $T $sql ORDER BY read_time DESC", arrayOf(*args)) {
            gson.fromJson(it.getString(0), History::class.java).apply { state_local = it.getInt(1) }
        }

    /** Saves or updates [list] with the sync [state]. */
    fun saveOrUpdate(list: List<History>?, state: Int) {
        list?.forEach { h ->
            h.state_local = state
            if (h.read_time == 0L) h.read_time = System.currentTimeMillis()
            val cv = ContentValues().apply {
                put("book_id", h.book_id)
                put("json", gson.toJson(h))
                put("state_local", state)
                put("read_time", h.read_time)
            }
            DB.db().insertWithOnConflict(T, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    /** Hard-deletes the rows of these book ids. */
    fun delete(bookIds: List<Int>?) {
        bookIds?.forEach { DB.db().delete(T, "book_id=?", arrayOf(it.toString())) }
    }

    /** All rows not deleted. */
    fun getAll() = read("WHERE state_local<>?", History.STATE_DELETED.toString())

    /** Soft-deleted rows, still to be deleted on the server. */
    fun getDeleted() = read("WHERE state_local=?", History.STATE_DELETED.toString())

    /** New or changed rows, not yet synced. */
    fun getNew() = read("WHERE state_local=?", History.STATE_NEW.toString())

    fun deleteAll() {
        DB.db().delete(T, null, null)
    }

    fun softDelete(bookId: Int?) {
        bookId ?: return
        val cv = ContentValues().apply { put("state_local", History.STATE_DELETED) }
        DB.db().update(T, cv, "book_id=?", arrayOf(bookId.toString()))
    }

    fun softDeleteAll() {
        DB.db().update(T, ContentValues().apply { put("state_local", History.STATE_DELETED) }, null, null)
    }
}
