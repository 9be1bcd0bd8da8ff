/*
 * A tap on the login button reads the two fields, the account trimmed and the password as typed,
 * shows a loading indicator and sends both to the server. A success code logs the user in with the
 * returned login info, posts a login event with false, shows a toast and closes the screen. A
 * failed code shows the server's message in a toast and leaves the screen open for another try.
 */
package com.zalratec.vmnovel.ui.activity.login

import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.RegisterResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.EventManager
import com.zalratec.vmnovel.utils.manager.UserManager

/** The app's own account: account and password; the server registers an account it doesn't know yet. */
class LoginAt : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.at_login

    override fun getPageTitle(): String = "登录页面"

    override fun initView() {
        findViewById<TitleView>(R.id.titleView).setOnClickLeftListener { finish() }
        findViewById<TextView>(R.id.tvLogin).setOnClickListener { login() }
    }

    private fun login() {
        val account = findViewById<EditText>(R.id.etAccount).text.toString().trim()
        val password = findViewById<EditText>(R.id.etPassword).text.toString()
        showLoading()
        BookApi.getInstance().login(account, password).subscribe(object : SimpleEasySubscriber<RegisterResp>() {
            override fun getClassType() = RegisterResp::class.java

            override fun onSuccess(t: RegisterResp) {
                // A failed code keeps the screen open with the fields still filled.
                if (!FunUtils.isSuccess(t.code)) {
                    ToastUtils.showShort(t.message)
                    return
                }
                UserManager.userLogin(t.result?.login_info)
                EventManager.postLoginEvent(false)
                ToastUtils.showShort("登录成功")
                finish()
            }

            override fun onFinish(suc: Boolean, result: RegisterResp?, throwable: Throwable?) {
                // The loading indicator is closed here rather than in onSuccess, so the early
                // return above doesn't leave it showing.
                dismissLoading()
            }
        })
    }
}
