/*
 * Runs a VIP purchase screen on the at_vip4 layout with a custom title bar under a colored status
 * bar. initData pushes the title view below the status bar, wires its back button to finish,
 * subscribes to AliPayEvent so each payUrl goes to VipVM.openPayUrl, passes the bookId extra and
 * opens a bookshelf recommendation dialog; onResume shows a one-time confirmation dialog while
 * pendingOrder is set.
 */
package com.zalratec.vmnovel.ui.activity.vip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import com.blankj.utilcode.util.BarUtils
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.AliPayEvent
import com.zalratec.vmnovel.databinding.AtVip4Binding
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.utils.DialogUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import me.goldze.mvvmhabit.base.BaseAt
import me.goldze.mvvmhabit.bus.RxBus

class Vip4At : BaseAt<AtVip4Binding, VipVM>() {

    override fun initVariableId(): Int = 2

    override fun initContentView(savedInstanceState: Bundle?): Int = R.layout.at_vip4

    override fun getPageTitle(): String = "vip页面"

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .reset()
            .statusBarDarkFont(false)
            .statusBarColor(R.color._2A313A)
            .init()
    }

    override fun initData() {
        super.initData()
        // The cast requires titleView's parent to be a LinearLayout and throws ClassCastException
        // otherwise; the top margin equals the status bar height so the title sits below it.
        val layoutParams = binding.titleView.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = BarUtils.getStatusBarHeight()
        binding.titleView.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })
        subscribeAliPayEvent()
        // Without a bookId extra, 0 is passed.
        viewModel.initBookId(intent.getIntExtra("bookId", 0));
        //书架推荐弹窗
        DialogUtils.showShuJiaCommendDialog(this)
    }

    override fun onResume() {
        super.onResume()
        // 支付返回后确认是否开通成功
        if (viewModel.pendingOrder != null) {
            DialogUtils.showVipOpenSureDialog(this)
            // Reset after showing so later resumes skip the dialog.
            viewModel.pendingOrder = null
        }
    }

    private fun subscribeAliPayEvent() {
        var disposable = RxBus.getDefault().toObservable(AliPayEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                viewModel.openPayUrl(it.payUrl,this)
            }
        viewModel.addSubscribe(disposable)
    }

    companion object Launcher{
        fun start(context: Context) {
            context.startActivity(Intent(context,Vip4At::class.java))
        }
    }
}
