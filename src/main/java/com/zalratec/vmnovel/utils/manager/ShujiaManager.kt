package com.zalratec.vmnovel.utils.manager

import com.zalratec.vmnovel.data.db.ShuJiaDao
import com.zalratec.vmnovel.data.entity.Books

/** 书架数据管理类 **/
object ShujiaManager {

    /** 添加书籍 **/
    fun add(book: Books.Book?): Boolean {
        if(book!=null) {
            // The single book is passed with state STATE_NEW, and the shelf list is refreshed only when a
            // book was given.
            ShuJiaDao.saveOrUpdate(listOf(book),ShuJiaDao.STATE_NEW)
            EventManager.refreshCollectionList()
            return true
        }
        return false
    }

    /** 获取带有新书标记列表 **/
    fun getBooksWithNewFlag() = ShuJiaDao.getBooksWithNewFlag()

    /** 获取删除书籍 **/
    fun getDeletedBooks() = ShuJiaDao.getDeleted()

    /** 获取下一个本地书籍id（本地书籍使用负数id） **/
    fun getNextLocalBookId(): Int {
        // Local books take negative ids. A positive value from getMinBookId() is clamped to 0, so the next id
        // is always negative: -3 gives -4, 57 gives -1.
        var lastBookId = ShuJiaDao.getMinBookId()
        if(lastBookId>0){
            lastBookId = 0
        }
        return lastBookId - 1
    }

    /** 获取未上传的书 **/
    fun getUnuploadBooks() = ShuJiaDao.getUnuploaded()

    /** 是否已有相同的书 **/
    fun hasSameBook(source:List<String>) = ShuJiaDao.hasSameBook(source)

    /** 是否收藏了该书 **/
    fun isCollected(bookId: Int) = ShuJiaDao.isCollected(bookId,false)

    /** 是否书架为空 **/
    fun isEmpty() = !ShuJiaDao.hasBooks()

    /** 移除书 **/
    fun remove(bookId: Int) {
        // Local books (negative id) and logged-out users go through delete; a logged-in user's server
        // book goes through softDelete. The list refreshes in both cases.
        if(bookId<0 || !UserManager.isLogin()){//本地书或未登录
            ShuJiaDao.delete(bookId)
        }else{
            ShuJiaDao.softDelete(bookId)
        }
        EventManager.refreshCollectionList()
    }

    /** 将书放入书架最近阅读 **/
    fun setRecentReadingTime(bookId: Int?) {
        if(bookId!=null) {
            // A null id does nothing, with no refresh; otherwise the book gets the current
            // wall-clock millis.
            ShuJiaDao.setRecentReadingTime(bookId, System.currentTimeMillis())
            EventManager.refreshCollectionList()
        }
    }

    /** 更新书籍阅读状态 **/
    fun updateBookRead(bookId: Int?) {
        ShuJiaDao.updateBookRead(bookId)
    }

    /** 新书标记 **/
    fun updateWithNewFlag(books: List<Books.Book>?) {
        ShuJiaDao.updateWithNewFlag(books)
    }
}
