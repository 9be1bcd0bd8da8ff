package com.zalratec.vmnovel.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

/**
 * A menu dialog at the bottom of the screen, inflated from [layoutRes]; a tap on any of
 * [clickIds] goes to the menu listener with the tapped view.
 */
class BottomDg(context: Context, layoutRes: Int, private val clickIds: IntArray) : Dialog(context) {

    interface OnBottomMenuItemClickListener {
        fun onBottomMenuItemClick(dialog: BottomDg?, v: View?)
    }

    private var listener: OnBottomMenuItemClickListener? = null

    init {
        setContentView(layoutRes)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        for (id in clickIds) {
            findViewById<View>(id)?.setOnClickListener { listener?.onBottomMenuItemClick(this, it) }
        }
    }

    fun setOnBottomMenuItemClickListener(l: OnBottomMenuItemClickListener) {
        listener = l
    }
}
