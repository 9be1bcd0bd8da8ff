package com.zalratec.vmnovel.ui.activity.vip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.AliPayEvent
import com.zalratec.vmnovel.databinding.AtVipBinding
import com.zalratec.vmnovel.utils.DialogUtils
import com.zalratec.vmnovel.utils.FunUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import me.goldze.mvvmhabit.base.BaseAt
import me.goldze.mvvmhabit.bus.RxBus

class VipAt : BaseAt<AtVipBinding, VipVM>() {

    companion object {
        // Opens the VIP page variant selected by FunUtils.tmp_vip
        fun start(context: Context, bookId: Int = 0) {
            // Fallback for any tmp_vip value other than "1" to "4", including null, so this
            // default page opens.
            var intent = Intent(context, VipAt::class.java)

            when(FunUtils.tmp_vip) {
                "1" -> intent = Intent(context, VipAt::class.java)
                "2" -> intent = Intent(context, Vip2At::class.java)
                "3" -> intent = Intent(context, Vip3At::class.java)
                "4" -> intent = Intent(context, Vip4At::class.java)
            }

            // VipAt reads this back in initViewObservable() with the same default of 0.
            intent.putExtra("bookId", bookId)
            context.startActivity(intent)
        }
    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.at_vip
    }

    private fun subscribeAliPayEvent() {
        // Events are observed on the main thread because openPayUrl is given this activity.
        val disposable = RxBus.getDefault().toObservable(AliPayEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<AliPayEvent> { event -> viewModel.openPayUrl(event.payUrl, this) })
        viewModel.addSubscribe(disposable)
    }

    override fun initVariableId(): Int {
        return 2
    }

    override fun getPageTitle(): String {
       return "vip页面"
    }

    override fun onResume() {
        super.onResume()
        // Clearing pendingOrder after the dialog shows means it appears once per pending
        // payment, not on every later resume.
        if (viewModel.pendingOrder != null) {
            DialogUtils.showVipOpenSureDialog(this)
            viewModel.pendingOrder = null
        }
    }

    override fun initStatusBar() {
      ImmersionBar.with(this).reset().statusBarDarkFont(false).init()
    }
    override fun initViewObservable() {
        super.initViewObservable()
        subscribeAliPayEvent()
        viewModel.initBookId(intent.getIntExtra("bookId", 0))
    }

}
