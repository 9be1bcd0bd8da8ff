/*
 * Gives screens a shared setup: onCreate sets the layout from getLayoutId, then calls
 * initStatusBar, initView, initListener and initData in that order. Subclasses override these
 * hooks and can count on views existing before listeners and data are set. Each resume records the
 * page under getPageTitle through XsApp. A single non-cancelable progress dialog is shared by
 * showLoading and dismissLoading.
 */
package com.zalratec.vmnovel

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.gyf.immersionbar.ImmersionBar

/** Base of the screens without data binding: layout, status bar, views, listeners, then data. */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * Created on the first showLoading and kept for the activity's life, so repeated calls show
     * the same dialog.
     */
    private var loading: Dialog? = null

    abstract fun getLayoutId(): Int

    /** The page name for statistics. */
    open fun getPageTitle(): String = javaClass.simpleName

    open fun initStatusBar() {
        ImmersionBar.with(this).reset().statusBarColor(R.color.white).fitsSystemWindows(true)
            .statusBarDarkFont(true).init()
    }

    open fun initView() {}

    open fun initListener() {}

    open fun initData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initStatusBar()
        initView()
        initListener()
        initData()
    }

    override fun onResume() {
        super.onResume()
        XsApp.getInstance().recordPageView(getPageTitle())
    }

    fun getResColor(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

    fun showLoading() {
        if (loading == null) loading = Dialog(this).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
        }
        loading?.show()
    }

    fun dismissLoading() {
        loading?.dismiss()
    }

    /**
     * Dismisses the loading dialog before the base class tears the activity down, so it is not
     * left showing.
     */
    override fun onDestroy() {
        dismissLoading()
        super.onDestroy()
    }
}
