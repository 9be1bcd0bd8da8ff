package com.zalratec.vmnovel.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.google.gson.Gson
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.db.ShuJiaDao
import com.zalratec.vmnovel.data.entity.ChapterListResp
import com.zalratec.vmnovel.data.entity.MultiBooksResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.ui.activity.settings.A_WebView
import com.zalratec.vmnovel.utils.manager.EventManager
import me.goldze.mvvmhabit.base.BaseViewModel

/** App-wide helpers, and the templates and ad table of the server's app config. */
object FunUtils {
    /** The code of a successful answer from the server. */
    const val SUCCESS = 200

    /** This app's id on the server. */
    @JvmField
    val appID = "vmnovel"

    /** Prefix of the push alias; the user id follows. */
    val pushAlias = appID + "_"

    /** Chapters the user bought: book id -> chapter indexes. */
    val costChapters = HashMap<Int, MutableSet<Int>>()

    private fun tmp(name: String): String = XsApp.getInstance().sysInitBean.tmp_info?.get(name) ?: "1"

    val tmp_home_tab get() = tmp("tmp_home_tab")
    val tmp_book_rack get() = tmp("tmp_book_rack")
    val tmp_book_city get() = tmp("tmp_book_city")
    val tmp_book_city_banner get() = tmp("tmp_book_city_banner")
    val tmp_classify get() = tmp("tmp_classify")
    val tmp_rank get() = tmp("tmp_rank")
    val tmp_detail get() = tmp("tmp_detail")
    val tmp_vip get() = tmp("tmp_vip")

    /** The dark template ("tmp_theme" 2). */
    fun isDarkTheme(): Boolean = tmp("tmp_theme") == "2"

    fun getDefaultFlipStyle(): Int = tmp("tmp_flip_style").toIntOrNull() ?: 1

    fun isSuccess(code: Int?): Boolean = code == SUCCESS

    /** Whether ad [merchant] ("2" CSJ, "3" GDT, "10" MQ, "6" API) serves ad [position]. */
    fun isAdMerchantExist(position: String, merchant: String): Boolean =
        !XsApp.getInstance().sysInitBean.ad_info?.get(position)?.get(merchant).isNullOrEmpty()

    /** The merchant's code id for [position], "1" when it has none. */
    fun getAdMerchantCodeId(position: String, merchant: String = "2"): String =
        XsApp.getInstance().sysInitBean.ad_info?.get(position)?.get(merchant).takeUnless { it.isNullOrEmpty() } ?: "1"

    fun timeStampToString(seconds: Int): String = DateUtils.format(seconds.toLong(), "yyyy-MM-dd HH:mm")

    fun isNotificationEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** Opens the system's notification settings of this app. */
    fun gotoSet(context: Context) {
        context.startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Asks for the app-lock code when the app comes back; no lock code can be set in this app, so none is asked. */
    fun openPassCode(activity: Activity) {}

    /** Sends the shelf's additions and removals to the server and keeps the server's shelf; then [callback]. */
    fun syncShuJia(callback: (() -> Unit)?) {
        val deleted = ShuJiaDao.getDeleted().map { it.book_id }
        val added = ShuJiaDao.getUnuploaded().map { it.book_id }.filter { it > 0 }
        BookApi.getInstance().syncShelf(added, deleted).subscribe(object : SimpleEasySubscriber<MultiBooksResp>() {
            override fun getClassType() = MultiBooksResp::class.java

            override fun onSuccess(t: MultiBooksResp) {
                if (!isSuccess(t.code)) return
                deleted.forEach { ShuJiaDao.delete(it) }
                t.result?.let { ShuJiaDao.saveOrUpdate(it, ShuJiaDao.STATE_SYNCED) }
                EventManager.refreshCollectionList()
            }

            override fun onFinish(suc: Boolean, result: MultiBooksResp?, throwable: Throwable?) {
                callback?.invoke()
            }
        })
    }

    /**
     * Opens what a banner or ad names by [jumpId]: 1 the book [bookId], 3 sharing [content] with [jumpUrl],
     * else the web page [jumpUrl] (when there is one).
     */
    fun bannerIntent(context: Context, jumpId: Int, bookId: Int, jumpUrl: String?, content: String? = null) {
        when {
            jumpId == 1 -> DetailAt.start(context, bookId, "banner")
            jumpId == 3 -> context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, listOfNotNull(content, jumpUrl).joinToString(" ")), content))
            !jumpUrl.isNullOrEmpty() -> context.startActivity(Intent(context, A_WebView::class.java)
                .putExtra(BaseViewModel.START_ARG, jumpUrl))
        }
    }

    /** Reloads the chapters the user bought. */
    fun apiGetCostChapters() {
        BookApi.getInstance().costChapters.subscribe(object : SimpleEasySubscriber<ChapterListResp>() {
            override fun getClassType() = ChapterListResp::class.java

            override fun onSuccess(t: ChapterListResp) {
                if (!isSuccess(t.code)) return
                costChapters.clear()
                t.result?.forEach { costChapters.getOrPut(it.book_id) { HashSet() }.add(it.index) }
            }
        })
    }

    /** What the app was configured with, for the diagnostics page. */
    fun getAppInitInfo(): String = Gson().toJson(XsApp.getInstance().sysInitBean.tmp_info) +
            " needInit=" + XsApp.getInstance().needInit

    private fun page(name: String) = BookApi.BASE_URL_STATIC + "/h5/$name.html"

    fun getClientServicesUrl() = page("service")
    fun getClientPermissionUrl() = page("permission")
    fun getPrivateUrl() = page("privacy")
    fun getVipUrl() = page("vip")
    fun getCopyrightUrl() = page("copyright")
    fun getHelpUrl() = page("help")
    fun getAboutUsUrl() = page("about")
}
