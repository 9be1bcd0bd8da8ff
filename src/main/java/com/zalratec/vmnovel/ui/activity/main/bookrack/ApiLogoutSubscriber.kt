/*
 * Handles the RegisterResp response after the base class's handling. When resp?.code passes
 * FunUtils.isSuccess, it stores the returned login info, posts a login event with false, and then
 * requests the cost chapters.
 */
package com.zalratec.vmnovel.ui.activity.main.bookrack

import com.zalratec.vmnovel.data.entity.RegisterResp
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.EventManager
import com.zalratec.vmnovel.utils.manager.UserManager

class ApiLogoutSubscriber : SimpleEasySubscriber<RegisterResp>() {

    override fun onFinish(suc: Boolean, resp: RegisterResp?, throwable: Throwable?) {
        super.onFinish(suc, resp, throwable)
        // resp may be null, and the safe calls then pass a null code to isSuccess.
        if (FunUtils.isSuccess(resp?.code)) {
            UserManager.userLogin(resp?.result?.login_info)
            EventManager.postLoginEvent(false)
            FunUtils.apiGetCostChapters()
        }
    }

    override fun getClassType(): Class<RegisterResp> = RegisterResp::class.java
}
