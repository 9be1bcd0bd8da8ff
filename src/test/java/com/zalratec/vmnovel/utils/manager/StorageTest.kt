/*
 * Tests the shelf and history stores through ShujiaManager and HistoryManager, with no screen
 * involved. Rows are added, read back through the managers and through XsApp's shuJiaList, and
 * then removed. The tests check which removals leave a deleted row behind.
 */
package com.zalratec.vmnovel.utils.manager

import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.History
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The shelf and the reading history, kept in SQLite through their managers. */
@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private fun book(id: Int, name: String) = Books.Book().apply { book_id = id; book_name = name }

    @Test
    fun booksPutOnTheShelfAreReadBack() {
        ShujiaManager.add(book(3, "长街灯火"))
        ShujiaManager.add(book(5, "春日来信"))
        assertTrue(ShujiaManager.isCollected(3))
        assertEquals(setOf("长街灯火", "春日来信"), XsApp.getInstance().shuJiaList.map { it.book_name }.toSet())
        // Both newly added books count as not yet uploaded.
        assertEquals(setOf(3, 5), ShujiaManager.getUnuploadBooks().map { it.book_id }.toSet())

        // logged out, a removal is final; logged in, it waits in the deleted rows for the sync
        ShujiaManager.remove(3)
        // The token set between the two removals is what splits them: book 3 is removed while
        // logged out, book 5 while logged in.
        PrefsManager.setUserToken("token")
        ShujiaManager.remove(5)
        assertFalse(ShujiaManager.isCollected(3) || ShujiaManager.isCollected(5))
        assertEquals(listOf(5), ShujiaManager.getDeletedBooks().map { it.book_id })
        // isEmpty holds even though book 5 has a deleted row, so deleted rows are not counted.
        assertTrue(ShujiaManager.isEmpty())
    }

    @Test
    fun historyRowsAreReadBack() {
        HistoryManager.saveOrUpdate(History().apply { book_id = 1; book_name = "山河旧梦"; chapter_index = 2 })
        val row = HistoryManager.getAll().single()
        assertEquals("山河旧梦", row.book_name)
        assertEquals(2, row.chapter_index)
        // A freshly saved row is listed by getNew.
        assertEquals(listOf(1), HistoryManager.getNew().map { it.book_id })

        // softDelete hides the row from getAll but keeps it for getDeleted.
        HistoryManager.softDelete(1)
        assertTrue(HistoryManager.getAll().isEmpty())
        assertEquals(listOf(1), HistoryManager.getDeleted().map { it.book_id })
    }
}
