package com.zalratec.vmnovel.ui.activity.main

import android.app.AlertDialog
import android.app.Application
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.BookDetailResp
import com.zalratec.vmnovel.data.entity.ClassifyResp
import com.zalratec.vmnovel.data.entity.RedDotFlagEvent
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.EventManager
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.zalratec.vmnovel.utils.manager.UserManager
import me.goldze.mvvmhabit.base.BaseModel
import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.bus.RxBus
import java.lang.ref.WeakReference

/** The home screen's work beside its tabs: rewards, the book asked for by a push, the exit recommendation. */
class HomeVM(application: Application) : BaseViewModel<BaseModel>(application) {
    /** When back was last pressed; a second press within a second leaves. */
    var exitTime = 0L
    private var home = WeakReference<HomeAt>(null)

    /** The shelf (and its tab's badge) from the database, and the mine tab's feedback red dot as stored. */
    fun initHome(activity: HomeAt) {
        home = WeakReference(activity)
        EventManager.refreshCollectionList()
        RxBus.getDefault().post(RedDotFlagEvent("9", PrefsManager.getRedDotNotify("9")))
    }

    /** Back on the home screen: the shelf is brought in line with the server's (new chapters). */
    fun onHomeRestart(activity: HomeAt) {
        if (UserManager.isLogin()) FunUtils.syncShuJia(null)
    }

    /** A rewarded video watched: one period of ad-free reading. */
    fun grantReward() = grantBookReward(1)

    /** [n] periods (the config's read_start_ad_time seconds) of ad-free reading, after any still running. */
    fun grantBookReward(n: Int) {
        val app = XsApp.getInstance()
        val period = app.sysInitBean.sys_conf?.read_start_ad_time ?: 2700
        app.freeTime = maxOf(System.currentTimeMillis() / 1000, app.freeTime) + n * period
    }

    /** Leaving the reader of [bookId]: another book of the reader's rank lists is offered. */
    fun showExitRecommend(bookId: Int) {
        BookApi.getInstanceStatic().getClassify(4, PrefsManager.getCateSex()).subscribe(object : SimpleEasySubscriber<ClassifyResp>() {
            override fun getClassType() = ClassifyResp::class.java

            override fun onSuccess(t: ClassifyResp) {
                val book = t.result?.flatMap { it.book_list.orEmpty() }?.firstOrNull { it.book_id != bookId } ?: return
                val activity = home.get() ?: return
                AlertDialog.Builder(activity).setTitle("推荐阅读").setMessage(book.book_name)
                    .setPositiveButton("去看看") { _, _ -> DetailAt.start(activity, book.book_id, "exit_recommend", book.is_player) }
                    .setNegativeButton("取消", null).show()
            }
        })
    }

    /** Opens the book a push or link asked for, when the server has it. */
    fun findBook(activity: HomeAt, bookId: Int) {
        BookApi.getInstance().getBookDetail(bookId).subscribe(object : SimpleEasySubscriber<BookDetailResp>() {
            override fun getClassType() = BookDetailResp::class.java

            override fun onSuccess(t: BookDetailResp) {
                t.result?.let { DetailAt.start(activity, it.book_id, "push", it.is_player) }
            }
        })
    }
}
