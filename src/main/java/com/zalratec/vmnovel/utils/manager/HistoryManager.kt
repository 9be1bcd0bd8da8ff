package com.zalratec.vmnovel.utils.manager

import com.zalratec.vmnovel.data.db.HistoryDao
import com.zalratec.vmnovel.data.entity.History
import com.zalratec.vmnovel.data.entity.HistoryRequest
import com.zalratec.vmnovel.data.entity.HistoryResp
import com.zalratec.vmnovel.data.network.BookApi
import rx.Observable

/** 阅读历史数据管理类 **/
object HistoryManager {

    /** 保存或更新阅读历史状态 **/
    private fun saveOrUpdateSome(list: List<History>?, state: Int) = HistoryDao.saveOrUpdate(list, state)

    /** 硬删除 **/
    fun deleteSome(list: List<Int>?) = HistoryDao.delete(list)

    /** 获取所有阅读记录 **/
    fun getAll() = HistoryDao.getAll()

    /** 获取删除的阅读记录 **/
    fun getDeleted() = HistoryDao.getDeleted()

    /** 获取新的阅读记录 **/
    fun getNew() = HistoryDao.getNew()

    /** 硬删除所有 **/
    fun hardDeleteAll() = HistoryDao.deleteAll()

    /** 保存或更新阅读记录 **/
    fun saveOrUpdate(history: History?) {
        // A null history is ignored; otherwise the one-element list is saved with that history's
        // own state_local as the state.
        if (history==null) {
            return
        }
        /** listOf代表单个元素的list（不可变） **/
        saveOrUpdateSome(listOf(history),history.state_local)
    }

    /** 删除记录 **/
    fun softDelete(bookId: Int?) {
      HistoryDao.softDelete(bookId)
    }

    /** 删除所有记录 **/
    fun softDeleteAll() {
        HistoryDao.softDeleteAll()
    }

    /** 同步到服务器 **/
    fun syncWithServer(post: List<History>? = null, delete: List<History>? = null, page: Int? = 1, alldel: Int? = null): Observable<HistoryResp> {
        // With every default, the request asks for page 1 and carries no post, delete or alldel
        // data.
        // Each sync response goes through SyncWithServerMapper before reaching subscribers.
        return BookApi.getInstance().syncHistorys(HistoryRequest(post,delete,page,alldel)).map(SyncWithServerMapper)
    }
}
