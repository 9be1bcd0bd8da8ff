package com.zalratec.vmnovel.data.db

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The app's SQLite database: the bookshelf, reading history, downloaded books and reading progress. */
object DB {
    private var helper: SQLiteOpenHelper? = null

    /** Opens the database of [context]'s application (called when the app starts). */
    fun init(context: Context) {
        helper?.close()
        helper = object : SQLiteOpenHelper(context, "vmnovel.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE shelf (book_id INTEGER PRIMARY KEY, json TEXT, state INTEGER, has_new INTEGER, read_time INTEGER, source TEXT)")
                db.execSQL("CREATE TABLE history (book_id INTEGER PRIMARY KEY, json TEXT, state_local INTEGER, read_time INTEGER)")
                db.execSQL("CREATE TABLE book_cache_record (book_id INTEGER PRIMARY KEY, size TEXT)")
                db.execSQL("CREATE TABLE read_schedule (book_id INTEGER PRIMARY KEY, chapter INTEGER, page INTEGER, pos INTEGER)")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
    }

    fun db(): SQLiteDatabase = helper!!.writableDatabase

    /** Rows of [sql] (values as [args]) read by [row]. */
    fun <T> query(sql: String, args: Array<String>?, row: (Cursor) -> T): List<T> =
        db().rawQuery(sql, args).use { c -> generateSequence { if (c.moveToNext()) row(c) else null }.toList() }

    /** Clears what belongs to the logged-out user: the bookshelf and the reading history. */
    fun clearUserData() {
        db().delete("shelf", null, null)
        db().delete("history", null, null)
    }
}
