/*
 * Loads the feedback chat history one page at a time for FeedbackAt and shows it in that screen's
 * adapter and refresh layout. loadFeedbackList asks BookApi for the page in at.pageIndex, and a
 * response with a success code goes on to updateInfoData. updateInfoData replaces the list for
 * page 1 and puts later pages on top of it. The page counter lives on the activity and moves
 * forward after each accepted page, so each request reads the value the last one left.
 */
package com.zalratec.vmnovel.ui.activity.feedback

import android.app.Application

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.FeedBackListResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.MLog
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import me.goldze.mvvmhabit.base.BaseModel
import me.goldze.mvvmhabit.base.BaseViewModel

class FeedbackViewModel(application: Application) : BaseViewModel<BaseModel>(application) {

    private fun updateInfoData(at: FeedbackAt
                               , resp: FeedBackListResp?
                               , isRefresh: Boolean
                               , isFirst: Boolean) {
        // Page 1 replaces the whole list and scrolls to its last item, so the list opens at its
        // end. It also ends a pull that asked for it again after a failed first load.
        if (at.pageIndex == 1) {
            resp?.result?.list?.let {
                at.feedBackAdapter.replaceData(it)
                (at.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager)?.scrollToPosition(it.size - 1)
            }
            at.findViewById<SmartRefreshLayout>(R.id.mRefresh).finishRefresh()
            at.pageIndex += 1
        } else {
            // A missing total_page counts as one page. With total_page 3, pageIndex 3 still loads,
            // but pageIndex 4 gets the toast and the counter stays where it is.
            val totalPage = resp?.result?.total_page ?: 1
            if (totalPage < at.pageIndex) {//需要判断是否还有更多
                at.findViewById<SmartRefreshLayout>(R.id.mRefresh).finishRefresh()
                ToastUtils.showShort("没有更多数据")
            } else {
                // The insert and the end of the refresh wait 200 ms on the layout's queue.
                // pageIndex moves forward at once, so the next pull asks for the following page.
                at.findViewById<SmartRefreshLayout>(R.id.mRefresh).postDelayed({
                    at.findViewById<SmartRefreshLayout>(R.id.mRefresh).finishRefresh()
                    resp?.result?.list?.let {
                        at.feedBackAdapter.addData(0, it)//聊天记录插入队首
                    }
                }, 200)
                at.pageIndex += 1
            }
        }
    }

    fun loadFeedbackList(at: FeedbackAt
                         , isRefresh: Boolean//是否需要刷新 刷新时重置页码
                         , isFirst: Boolean = false) {//是否是进入默认加载
        // A refresh starts again from page 1, so updateInfoData replaces the list instead of
        // adding to the top.
        if (isRefresh) at.pageIndex = 1
        showDialog()
        BookApi.getInstance().getFeedBackList(at.pageIndex)
                .subscribe(object : SimpleEasySubscriber<FeedBackListResp>() {
                    override fun getClassType(): Class<FeedBackListResp> {
                        return FeedBackListResp::class.java
                    }

                    override fun onFinish(success: Boolean, resp: FeedBackListResp?, error: Throwable?) {
                        super.onFinish(success, resp, error)
                        // This runs whatever the success flag says, which matches the showDialog
                        // call made before the request.
                        dismissDialog()
                        // A failed load ends the pull too, so the next pull loads again.
                        if (!success || !FunUtils.isSuccess(resp?.code)) at.findViewById<SmartRefreshLayout>(R.id.mRefresh).finishRefresh()
                    }

                    override fun onSuccess(resp: FeedBackListResp) {
                        super.onSuccess(resp)
                        // A rejected code leaves both the list and pageIndex as they were.
                        if (FunUtils.isSuccess(resp.code))
                            updateInfoData(at, resp, isRefresh, isFirst)
                        MLog.e("============>>> 反馈列表 ${GsonUtils.toJson(resp)}")
                    }
                })
    }
}
