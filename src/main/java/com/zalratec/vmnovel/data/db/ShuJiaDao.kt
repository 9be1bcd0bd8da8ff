package com.zalratec.vmnovel.data.db

import android.content.ContentValues
import com.google.gson.Gson
import com.zalratec.vmnovel.data.entity.Books

/**
 * The bookshelf, one row a book (local books have negative ids). state: 0 = added here and not
 * uploaded, 1 = synced with the server, 2 = removed here and not yet on the server.
 */
object ShuJiaDao {
    private const val T = "shelf"
    const val STATE_NEW = 0
    const val STATE_SYNCED = 1
    const val STATE_DELETED = 2
    private val gson = Gson()

    private fun read(where: String, vararg args: String) =
        DB.query("SELECT json, has_new FROM $T WHERE $where ORDER BY read_time DESC", arrayOf(*args)) {
            gson.fromJson(it.getString(0), Books.Book::class.java).apply { has_new = it.getInt(1) }
        }

    private fun count(where: String, vararg args: String) =
        DB.query("SELECT COUNT(*) FROM $T WHERE $where", arrayOf(*args)) { it.getInt(0) }[0]

    private fun update(bookId: Int, column: String, value: Long) {
        DB.db().update(T, ContentValues().apply { put(column, value) }, "book_id=?", arrayOf(bookId.toString()))
    }

    /** Inserts or updates [books] in [state]; a new row counts as read now. */
    fun saveOrUpdate(books: List<Books.Book>, state: Int) {
        books.forEach { b ->
            val cv = ContentValues().apply {
                put("json", gson.toJson(b))
                put("state", state)
                put("has_new", b.has_new)
                put("source", b.source)
            }
            if (DB.db().update(T, cv, "book_id=?", arrayOf(b.book_id.toString())) == 0) {
                cv.put("book_id", b.book_id)
                cv.put("read_time", System.currentTimeMillis())
                DB.db().insert(T, null, cv)
            }
        }
    }

    /** The books on the shelf, last read first. */
    fun getAll() = read("state<>?", STATE_DELETED.toString())

    fun getBooksWithNewFlag() = read("state<>? AND has_new=1", STATE_DELETED.toString())

    fun getDeleted() = read("state=?", STATE_DELETED.toString())

    /** The smallest book id on the shelf (the last local book's), 0 when empty. */
    fun getMinBookId(): Int = DB.query("SELECT IFNULL(MIN(book_id), 0) FROM $T", null) { it.getInt(0) }[0]

    fun getUnuploaded() = read("state=?", STATE_NEW.toString())

    /** Whether a book from one of these sources is on the shelf. */
    fun hasSameBook(source: List<String>): Boolean =
        source.any { count("state<>? AND source=?", STATE_DELETED.toString(), it) > 0 }

    fun isCollected(bookId: Int, includeDeleted: Boolean): Boolean =
        if (includeDeleted) count("book_id=?", bookId.toString()) > 0
        else count("book_id=? AND state<>?", bookId.toString(), STATE_DELETED.toString()) > 0

    fun hasBooks(): Boolean = count("state<>?", STATE_DELETED.toString()) > 0

    fun delete(bookId: Int) {
        DB.db().delete(T, "book_id=?", arrayOf(bookId.toString()))
    }

    /** Marks the book removed until the removal reaches the server. */
    fun softDelete(bookId: Int) = update(bookId, "state", STATE_DELETED.toLong())

    fun setRecentReadingTime(bookId: Int, time: Long) = update(bookId, "read_time", time)

    /** The book's new chapters have been seen. */
    fun updateBookRead(bookId: Int?) {
        bookId?.let { update(it, "has_new", 0) }
    }

    /** These books have new chapters. */
    fun updateWithNewFlag(books: List<Books.Book>?) {
        books?.forEach { update(it.book_id, "has_new", 1) }
    }
}
