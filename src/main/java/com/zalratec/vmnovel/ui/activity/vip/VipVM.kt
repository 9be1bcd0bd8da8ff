package com.zalratec.vmnovel.ui.activity.vip

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.databinding.ObservableArrayList
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.AliPayEvent
import com.zalratec.vmnovel.data.entity.PayResp
import com.zalratec.vmnovel.data.entity.VipProductsResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.activity.settings.A_WebView
import com.zalratec.vmnovel.utils.FunUtils
import me.goldze.mvvmhabit.base.BaseModel
import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.base.MultiItemViewModel
import me.goldze.mvvmhabit.binding.command.BindingAction
import me.goldze.mvvmhabit.binding.command.BindingCommand
import me.goldze.mvvmhabit.bus.RxBus
import me.tatarka.bindingcollectionadapter2.ItemBinding

/**
 * The VIP pages (VipAt, Vip2At, Vip3At, Vip4At): the server's VIP products; tapping one places an order whose
 * pay URL goes out as an AliPayEvent, and the page pays it through [openPayUrl]. The server alone marks an order
 * paid; the page only asks, back from paying, whether VIP opened.
 */
class VipVM(application: Application) : BaseViewModel<BaseModel>(application) {
    /** The book the page was opened from (0 when none). */
    var bookId = 0

    /** The order being paid, set when its pay page opens and cleared once the page asked about it. */
    var pendingOrder: Any? = null

    val products = ObservableArrayList<VipProductItemVM>()
    val itemBinding: ItemBinding<VipProductItemVM> = ItemBinding.of(2, R.layout.it_vip_product)

    fun initBookId(bookId: Int) {
        this.bookId = bookId
        BookApi.getInstance().vipProducts.subscribe(object : SimpleEasySubscriber<VipProductsResp>() {
            override fun getClassType() = VipProductsResp::class.java

            override fun onSuccess(t: VipProductsResp) {
                if (FunUtils.isSuccess(t.code)) products.addAll(t.result.orEmpty().map { VipProductItemVM(this@VipVM, it) })
            }
        })
    }

    fun pay(productId: Int) {
        showDialog()
        BookApi.getInstance().pay(productId).subscribe(object : SimpleEasySubscriber<PayResp>() {
            override fun getClassType() = PayResp::class.java

            override fun onSuccess(t: PayResp) {
                val url = t.result?.pay_url
                if (FunUtils.isSuccess(t.code) && url != null) RxBus.getDefault().post(AliPayEvent(url)) else ToastUtils.showShort(t.message)
            }

            override fun onFinish(suc: Boolean, result: PayResp?, throwable: Throwable?) {
                dismissDialog()
            }
        })
    }

    /** Opens the pay provider's page for the order (a web page; no pay SDK here). */
    fun openPayUrl(payUrl: String, activity: Activity) {
        pendingOrder = payUrl
        activity.startActivity(Intent(activity, A_WebView::class.java).putExtra(START_ARG, payUrl))
    }
}

/** One VIP product row; a tap orders it. */
class VipProductItemVM(vm: VipVM, val product: VipProductsResp.VipProduct) : MultiItemViewModel<VipVM>(vm) {
    val onClick = BindingCommand<Any>(BindingAction { viewModel.pay(product.product_id) })
}
