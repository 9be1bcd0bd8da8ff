package com.zalratec.vmnovel.ui.activity.launch

import android.app.Application
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.AdBean
import com.zalratec.vmnovel.data.entity.AdResp
import com.zalratec.vmnovel.data.entity.SysInitResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.AdManager
import me.goldze.mvvmhabit.base.BaseModel
import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.binding.command.BindingAction
import me.goldze.mvvmhabit.binding.command.BindingCommand

/**
 * The splash: loads the server's app config and its splash ad, then gives the ad's source as [adType]
 * ("2" CSJ, "3" GDT, "10" MQ, "6" API, "" none: a plain countdown); reports the splash ad's events.
 */
class LaunchVM(application: Application) : BaseViewModel<BaseModel>(application) {
    val adType = MutableLiveData<String?>()
    private val progress = ObservableInt()
    private var adBean: AdBean? = null
    private var loadDone = false
    private var configLoaded = false
    private var adAnswered = false

    /** The skip ring's tap: the countdown ends at its next tick. */
    val skipCommand = BindingCommand<Any>(BindingAction { loadDone = true })

    fun progress() = progress

    /** The splash ad's merchant and tag, from the server; null when it gave none. */
    fun adBean() = adBean

    /** True once the user skipped the splash. */
    fun isLoadDone() = loadDone

    /** A start: the app config first (the ad code ids and the home screen's templates come from it). */
    fun prepareLaunch() {
        BookApi.getInstance().sysInit.subscribe(object : SimpleEasySubscriber<SysInitResp>() {
            override fun getClassType() = SysInitResp::class.java

            override fun onSuccess(t: SysInitResp) {
                t.result?.let { XsApp.getInstance().sysInitBean = it }
            }

            override fun onFinish(suc: Boolean, result: SysInitResp?, throwable: Throwable?) {
                configLoaded = true
                publishAdType()
            }
        })
    }

    /** Back from the background: the config is loaded already, only the splash ad is asked for. */
    fun resumeLaunch() {
        configLoaded = true
        requestSplashAd()
    }

    fun requestSplashAd() {
        BookApi.getInstance().splashAd.subscribe(object : SimpleEasySubscriber<AdResp>() {
            override fun getClassType() = AdResp::class.java

            override fun onFinish(suc: Boolean, result: AdResp?, throwable: Throwable?) {
                if (FunUtils.isSuccess(result?.code)) adBean = result?.result
                adAnswered = true
                publishAdType()
            }
        })
    }

    private fun publishAdType() {
        if (configLoaded && adAnswered) adType.value = adBean?.sdk_id ?: ""
    }

    /** Reports a splash ad event: 0 shown, 1 clicked, 2 requested. */
    fun recordAdEvent(type: Int) = AdManager.apiAdBack("1", type, 1, adBean?.sdk_id ?: "6")

    fun onAdShown() = recordAdEvent(0)
}
