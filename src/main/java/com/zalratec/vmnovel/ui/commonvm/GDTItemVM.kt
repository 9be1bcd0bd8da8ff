/*
 * A list item that holds a prebuilt ad view, and the currentView command moves that view into
 * whatever container it is bound to.
 */
package com.zalratec.vmnovel.ui.commonvm

import android.view.View
import android.view.ViewGroup

import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.base.MultiItemViewModel
import me.goldze.mvvmhabit.binding.command.BindingCommand
import me.goldze.mvvmhabit.binding.command.BindingConsumer

class GDTItemVM(viewModel: BaseViewModel<*>,nativeExpressADView: View) : MultiItemViewModel<BaseViewModel<*>>(viewModel) {


    // places the ad view into the bound container
    var currentView: BindingCommand<View> =
        BindingCommand(BindingConsumer<View> { view ->
            if (view is ViewGroup) {
                // The container is cleared and the ad view is detached from its old parent first,
                // because Android throws when a view that already has a parent is added again.
                // This matters when a recycled row binds the same item.
                view.removeAllViews()
                (nativeExpressADView.parent as? ViewGroup)?.removeView(nativeExpressADView)
                view.addView(nativeExpressADView)
            }
        })


}
