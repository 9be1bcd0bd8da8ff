package com.zalratec.vmnovel.utils.manager

import com.google.gson.Gson
import com.zalratec.vmnovel.data.db.HistoryDao
import com.zalratec.vmnovel.data.entity.History
import com.zalratec.vmnovel.data.entity.HistoryResp
import com.zalratec.vmnovel.utils.ChapterContentUtil
import com.zalratec.vmnovel.utils.FunUtils
import rx.functions.Func1

/**
 * Applies a history sync's answer to the local history: the removals are gone, what was new is
 * synced, and the server's rows are kept. Returns the decoded answer.
 */
object SyncWithServerMapper : Func1<HistoryResp, HistoryResp> {
    override fun call(resp: HistoryResp): HistoryResp {
        val full = if (resp.data.isNullOrEmpty()) resp
        else Gson().fromJson(ChapterContentUtil.decode(resp.data, ChapterContentUtil.API_KEY), HistoryResp::class.java)
        if (FunUtils.isSuccess(full.code)) {
            HistoryDao.delete(HistoryDao.getDeleted().map { it.book_id })
            HistoryDao.saveOrUpdate(HistoryDao.getNew(), History.STATE_SYNCED)
            full.result?.list?.let { HistoryDao.saveOrUpdate(it, History.STATE_SYNCED) }
        }
        return full
    }
}
