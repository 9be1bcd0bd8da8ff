package com.zalratec.vmnovel.ui.commonvm

import android.view.View

import androidx.databinding.ObservableField

import com.zalratec.vmnovel.data.entity.AdBean
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.AdManager

import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.base.f
import me.goldze.mvvmhabit.c.a.b_2
import me.goldze.mvvmhabit.c.a.c_2

class InnerAdItemVM(viewModel: BaseViewModel<*>, adBean: AdBean) : f<BaseViewModel<*>>(viewModel) {

    var ad: ObservableField<AdBean> = ObservableField()
    var selfView: ObservableField<String>

    init {
        // Reported with 0 every time an item is constructed, and with 1 on each click.
        AdManager.apiBack(adBean, 0)
        ad.set(adBean)
        selfView = ObservableField<String>("view")

    }

    /**
     * Clicks use the constructor's adBean, so a later ad.set() does not change the jump target or
     * the report.
     */
    var itemClickCommand: b_2<View> =
        b_2(c_2<View> { view ->
            val context = view.context
            FunUtils.bannerIntent(context, adBean.jump_id, adBean.book_id, adBean.jump_url)
            AdManager.apiBack(adBean, 1)
        })
}
