/*
 * Loads the url from the START_ARG extra into the WebView, or an empty string when the extra is
 * absent. Each finished page sets its title in the title bar, left blank when the page has none,
 * and the left button closes the screen.
 */
package com.zalratec.vmnovel.ui.activity.settings

import android.webkit.WebView
import android.webkit.WebViewClient
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.commonViews.TitleView
import me.goldze.mvvmhabit.base.BaseViewModel

/** A web page inside the app: the url that BaseViewModel.start passed under START_ARG, titled by the page. */
class A_WebView : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.at_web_view

    override fun initView() {
        val title = findViewById<TitleView>(R.id.titleView)
        title.setOnClickLeftListener { finish() }
        val web = findViewById<WebView>(R.id.webView)
        web.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                title.setTitle(view.title ?: "")
            }
        }
        web.loadUrl(intent.getStringExtra(BaseViewModel.START_ARG) ?: "")
    }
}
