package com.zalratec.vmnovel.ui.commonvm

import android.view.View
import android.view.ViewGroup

import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.base.f
import me.goldze.mvvmhabit.c.a.b_2
import me.goldze.mvvmhabit.c.a.c_2

class GDTItemVM(viewModel: BaseViewModel<*>,nativeExpressADView: View) : f<BaseViewModel<*>>(viewModel) {


    // places the ad view into the bound container
    var currentView: b_2<View> =
        b_2(c_2<View> { view ->
            if (view is ViewGroup) {
                // A view may have only one parent, so the ad is detached from any earlier
                // container before addView.
                view.removeAllViews()
                (nativeExpressADView.parent as? ViewGroup)?.removeView(nativeExpressADView)
                view.addView(nativeExpressADView)
            }
        })


}
