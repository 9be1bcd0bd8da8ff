/*
 * Runs the start-up calls from onStartCommand and stops itself at the end of that same call. The
 * device check is handed to an IO thread, and the login state decides which server calls are made.
 * The sysInit and initConfig answers are stored on XsApp in their success callbacks.
 * START_NOT_STICKY keeps the system from restarting the service once it has stopped.
 */
package com.zalratec.vmnovel.ui.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.InitConfigResp
import com.zalratec.vmnovel.data.entity.SysInitResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.activity.main.bookrack.ApiLogoutSubscriber
import com.zalratec.vmnovel.utils.AntiCheatingUtils
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.AdManagerGDT
import com.zalratec.vmnovel.utils.manager.EventManager
import com.zalratec.vmnovel.utils.manager.UserManager
import io.reactivex.schedulers.Schedulers

/**
 * The app's start-up work, once a process: the device check, the user's alias, a guest login
 * when there is no token (else the user's bought chapters and shelf from the server), the app
 * config and the GDT SDK, and the shelf into XsApp.
 */
class InitializeService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Cleared first, so the flag that getAppInitInfo reports is already false while the calls
        // below are still pending.
        XsApp.getInstance().needInit = false
        // Runs on an RxJava IO thread so the check does not block onStartCommand, which runs on
        // the main thread.
        Schedulers.io().scheduleDirect { AntiCheatingUtils.checkCheating() }
        UserManager.init()
        if (UserManager.isLogin()) {
            FunUtils.apiGetCostChapters()
            FunUtils.syncShuJia(null)
        } else {
            BookApi.getInstance().logout().subscribe(ApiLogoutSubscriber())
        }
        BookApi.getInstance().sysInit.subscribe(object : SimpleEasySubscriber<SysInitResp>() {
            override fun getClassType() = SysInitResp::class.java

            override fun onSuccess(t: SysInitResp) {
                t.result?.let { XsApp.getInstance().sysInitBean = it }
                // The GDT SDK is set up only after this answer arrives, because isAdMerchantExist
                // reads its ad table from the sysInitBean stored on the line above.
                if (FunUtils.isAdMerchantExist("app_id", "3")) AdManagerGDT.init()
            }
        })
        BookApi.getInstance().initConfig.subscribe(object : SimpleEasySubscriber<InitConfigResp>() {
            override fun getClassType() = InitConfigResp::class.java

            override fun onSuccess(t: InitConfigResp) {
                t.result?.let { XsApp.getInstance().initConfig = it }
            }
        })
        EventManager.refreshCollectionList()
        // Passing startId lets the system ignore this stop if a newer start request has arrived in
        // the meantime.
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        fun start(context: Context) {
            context.startService(Intent(context, InitializeService::class.java))
        }
    }
}
