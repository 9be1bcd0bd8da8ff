/*
 * Wraps each screen starter in a BindingCommand that receives the clicked view. onDrawerOpened
 * fetches the user, saves it through UserManager, and only then posts it to userInfo, which MineFg
 * observes.
 */
package com.zalratec.vmnovel.ui.activity.main.mine

import android.app.Application
import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.zalratec.vmnovel.data.entity.UserInfoResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.activity.history.HistoryAt
import com.zalratec.vmnovel.ui.activity.main.HomeAt
import com.zalratec.vmnovel.ui.activity.order.MineOrderAt
import com.zalratec.vmnovel.ui.activity.settings.SettingAt
import com.zalratec.vmnovel.ui.activity.userinfo.UserInfoAt
import com.zalratec.vmnovel.ui.activity.vip.VipAt
import com.zalratec.vmnovel.utils.manager.UserManager
import me.goldze.mvvmhabit.base.BaseModel
import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.binding.command.BindingCommand
import me.goldze.mvvmhabit.binding.command.BindingConsumer

/** The mine page: the user from the server, and the entries to the user's screens. */
class MineVM(application: Application) : BaseViewModel<BaseModel>(application) {
    val userInfo = MutableLiveData<UserInfoResp.UserInfo>()
    val userCommand = open { UserInfoAt.start(it) }
    val vipCommand = open { VipAt.start(it) }
    val orderCommand = open { MineOrderAt.start(it) }
    val historyCommand = open { HistoryAt.start(it) }
    val feedbackCommand = open { HomeAt.contactQq(it) }
    val settingCommand = open { SettingAt.start(it) }

    /**
     * The clicked view's context is handed to the starter, so each screen opens from whatever
     * context hosts the view.
     */
    private fun open(screen: (Context) -> Unit) = BindingCommand(BindingConsumer<View> { screen(it.context) })

    /** The page is shown (the home drawer opened): the user's name and avatar again from the server. */
    fun onDrawerOpened() {
        // Only onSuccess is overridden here, so a failed request leaves userInfo at its previous
        // value.
        BookApi.getInstance().userInfo.subscribe(object : SimpleEasySubscriber<UserInfoResp>() {
            override fun getClassType() = UserInfoResp::class.java

            override fun onSuccess(t: UserInfoResp) {
                // A response with a null result changes neither the saved user nor userInfo.
                t.result?.let {
                    UserManager.saveUserInfo(it)
                    userInfo.value = it
                }
            }
        })
    }
}
