/*
 * A list item for one AdBean. Building it reports the bean to AdManager with 0 and exposes the
 * bean through ad for binding. A click opens the bean's jump target and reports it with 1.
 */
package com.zalratec.vmnovel.ui.commonvm

import android.view.View

import androidx.databinding.ObservableField

import com.zalratec.vmnovel.data.entity.AdBean
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.AdManager

import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.base.MultiItemViewModel
import me.goldze.mvvmhabit.binding.command.BindingCommand
import me.goldze.mvvmhabit.binding.command.BindingConsumer

class InnerAdItemVM(viewModel: BaseViewModel<*>, adBean: AdBean) : MultiItemViewModel<BaseViewModel<*>>(viewModel) {

    var ad: ObservableField<AdBean> = ObservableField()
    var selfView: ObservableField<String>

    init {
        // This runs once for each constructed item, so rebuilding the item list repeats the
        // report.
        AdManager.apiBack(adBean, 0)
        ad.set(adBean)
        selfView = ObservableField<String>("view")

    }

    var itemClickCommand: BindingCommand<View> =
        BindingCommand(BindingConsumer<View> { view ->
            val context = view.context
            // The click uses the constructor's adBean rather than ad.get(), so later changes to ad
            // do not change the target.
            FunUtils.bannerIntent(context, adBean.jump_id, adBean.book_id, adBean.jump_url)
            AdManager.apiBack(adBean, 1)
        })
}
