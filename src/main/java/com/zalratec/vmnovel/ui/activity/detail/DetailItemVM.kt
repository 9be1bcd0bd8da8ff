package com.zalratec.vmnovel.ui.activity.detail

import me.goldze.mvvmhabit.binding.command.BindingAction
import me.goldze.mvvmhabit.binding.command.BindingCommand

/** A row of the detail page or of its catalog: a title, a line under it (or none) and what a tap does. */
class DetailItemVM(val title: String?, val desc: String?, onClick: () -> Unit) {
    val onClickCommand = BindingCommand<Any>(BindingAction { onClick() })
}
