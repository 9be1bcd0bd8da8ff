/*
 * Backs the settings screen with data-binding commands. Most commands open A_WebView with a URL
 * from FunUtils, one clears the app cache on a background thread, one shows diagnostic text after
 * rapid taps, and one logs the user out. Repeat taps are blocked by toggling the bound View's
 * isClickable. The tap counter is the exception: it keeps clickList and currentIndex across taps.
 * Logout shows the loading dialog and calls BookApi, then applies the result through UserManager
 * and EventManager.
 */
package com.zalratec.vmnovel.ui.activity.settings

import android.app.Application
import android.os.Build
import android.view.View
import android.widget.TextView

import androidx.databinding.ObservableField

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.RegisterResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.commonViews.loading.CustomDg
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.EventManager
import com.zalratec.vmnovel.utils.manager.UserManager

import me.goldze.mvvmhabit.base.BaseModel
import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.binding.command.BindingAction
import me.goldze.mvvmhabit.binding.command.BindingCommand
import me.goldze.mvvmhabit.binding.command.BindingConsumer

import java.math.BigDecimal
import java.text.SimpleDateFormat

class SettingViewModel(application: Application) : BaseViewModel<BaseModel>(application) {
    lateinit var dialog: CustomDg

    var currentIndex: Int = 0

    var isThrottleFirst = true

    var selfView = ObservableField<String>("view")

    /**
     * Tap timestamps for the user id view, appended in step with currentIndex so that
     * clickList[currentIndex] is the tap just added.
     */
    val clickList = ArrayList<Long>()
    /**
     * Window in milliseconds within which five taps must fall to reveal the diagnostic text.
     */
    val SHOW_TIME: Long = 2000

    var onYHXYClickCommand = BindingCommand<View>(BindingAction {
        // Each of these commands opens A_WebView and hands it the String from the lambda, here a
        // URL from FunUtils.
        start(A_WebView::class.java, String::class.java) {
            FunUtils.getClientServicesUrl()
        }
    })

    var onYSQXYClickCommand = BindingCommand<View>(BindingAction {
        start(A_WebView::class.java, String::class.java) {
            FunUtils.getClientPermissionUrl()
        }
    })

    var viewUserProtocal = BindingCommand<View>(BindingAction {
        start(A_WebView::class.java, String::class.java) {
            FunUtils.getClientServicesUrl()
        }
    })

    var viewPrivateProtocal = BindingCommand<View>(BindingAction {
        start(A_WebView::class.java, String::class.java) {
            FunUtils.getPrivateUrl()
        }
    })

    var viewVipProtocal = BindingCommand<View>(BindingAction {
        start(A_WebView::class.java, String::class.java) {
            FunUtils.getVipUrl()
        }
    })

    var onBQSMClickCommand = BindingCommand<View>(BindingAction {
        start(A_WebView::class.java, String::class.java) {
            FunUtils.getCopyrightUrl()
        }
    })

    var onHelpClickCommand = BindingCommand<View>(BindingAction {
        start(A_WebView::class.java, String::class.java) {
            FunUtils.getHelpUrl()
        }
    })


    var onClearCatchClickCommand = BindingCommand<View>(BindingConsumer<View> {
        // Re-entry guard: the view stays unclickable while the deletion thread runs and is
        // re-enabled on the UI thread afterwards.
        if (it.isClickable == false) {
            return@BindingConsumer
        }

        it.isClickable = false

        // Size is read before deletion so the toast reports the freed amount, rounded half up to
        // one decimal: 12.345 becomes 12.3.
        var scale = BigDecimal(BookApi.getCatchSize(Utils.getApp()))
            .setScale(1, BigDecimal.ROUND_HALF_UP)
            .toFloat()

        // The folder is deleted off the main thread, while the second toast and the isClickable
        // reset go back through runOnUiThread.
        Thread {
            ToastUtils.showShort("清除缓存成功")
            BookApi.deleteFolder(Utils.getApp().cacheDir.absolutePath)

            ThreadUtils.runOnUiThread {
                ToastUtils.showShort("清除缓存成功${scale}MB")
                it.isClickable = true
            }
        }.start()

    })

    var onVersionCodeClickCommand = BindingCommand<View>(BindingAction { })

    var onAboutClickCommand = BindingCommand<View>(BindingAction {
        start(A_WebView::class.java, String::class.java) {
            FunUtils.getAboutUsUrl()
        }
    })

    // Several quick taps within SHOW_TIME replace the text with diagnostic info
    var onUserIdClickCommand = BindingCommand<View>(BindingConsumer<View> {
        if (it is TextView) {

            clickList.add(System.currentTimeMillis())

            // The check runs only from the sixth tap (index 5) and compares the newest tap with
            // the one four before it. For taps at 0, 300, 600, 900, 1200 and 1500 ms, index 5
            // minus index 1 is 1200, which is under 2000, so the text is shown.
            if (currentIndex > 4 && clickList[currentIndex] - clickList[currentIndex - 4] < SHOW_TIME) {
                var freeTime: String = XsApp.getInstance().getFreeTime().toString()
                // Values above 100000000 are treated as epoch seconds and multiplied by 1000 for
                // SimpleDateFormat. Smaller values, such as 3600, are shown unformatted.
                if (XsApp.getInstance().getFreeTime() > 100000000) {
                    freeTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(XsApp.getInstance().getFreeTime() * 1000)
                }

                val appStartReadTime = SPUtils.getInstance().getLong("readStartAd")
                var strAppStartReadTime = ""

                // Only a stored time not earlier than now is formatted; any earlier value leaves
                // the field empty.
                if (appStartReadTime >= System.currentTimeMillis()) {
                    strAppStartReadTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(appStartReadTime)
                }

                val text = "用户id：" + UserManager.getUid() +
                        "  \nappId：" + FunUtils.appID +
                        "  \n设备号：" + BookApi.getDeviceId() + "\n渠道标识：" +
                        XsApp.getInstance().getChannelId() + "  \n版本号：" + AppUtils.getAppVersionName() +
                        "  \n系统版本：" + Build.VERSION.RELEASE + "\napp类型：" + XsApp.getInstance().sysInitBean?.sys_conf?.app_pay_type +
                        "\n剩余广告时长：" + freeTime +
                        "\n初始化：" + FunUtils.getAppInitInfo() +
                        "\n阅读开始免时长：" + strAppStartReadTime +
                        "\nBuildConfig：false";
                it.text = text
                clickList.clear()
                currentIndex = 0
                // Removing the listener makes the reveal one-shot, so later taps can't overwrite
                // the text.
                it.setOnClickListener(null)
            }
            currentIndex++
            if (currentIndex > 500) {
                clickList.clear()
                currentIndex = 0
            }
        }
    })

    var onLogoutClickCommand = BindingCommand<View>(BindingConsumer<View> {
        showDialog()
        // Repeat taps stay blocked until logout re-enables the view in onFinish or onError.
        it.isClickable = false

        if (it is TextView) {
            logout(it)
        }

    })

    fun logout(textView: TextView) {
        showDialog()
        BookApi.getInstance().logout().subscribe(object : SimpleEasySubscriber<RegisterResp>() {
            override fun onFinish(suc: Boolean, t: RegisterResp?, e: Throwable?) {
                super.onFinish(suc, t, e)
                dismissDialog()
                // On success, the returned login_info goes to UserManager.userLogin, a login event
                // with true is posted, and cost chapters are refreshed.
                if (FunUtils.isSuccess(t?.code)) {
                    UserManager.userLogin(t?.result?.login_info)
                    EventManager.postLoginEvent(true)
                    ToastUtils.showShort("退出登录")
                    FunUtils.apiGetCostChapters()
                } else {
                    ToastUtils.showShort(t?.message)
                }

                // The view is hidden only after a successful response; otherwise it stays visible
                // and is re-enabled.
                textView.visibility = if (FunUtils.isSuccess(t?.code)) View.GONE else View.VISIBLE
                textView.isClickable = true
            }

            // This override re-enables the view and shows a failure toast, but does not dismiss
            // the dialog itself.
            override fun onError(e: Throwable?) {
                super.onError(e)
                textView.isClickable = true
                ToastUtils.showShort("退出失败")
            }

            // Tells SimpleEasySubscriber which class to parse the response into.
            override fun getClassType(): Class<RegisterResp> {
                return RegisterResp::class.java
            }
        })
    }
}
