package com.zalratec.vmnovel.ui.activity.main.push

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.ui.activity.main.bookrack.InviteCommand
import com.zalratec.vmnovel.ui.activity.main.bookrack.InviteView

/** The promotion tab (推广): the server's invite banner (pos_info "6") with its words; a tap opens what it names. */
class HomePushFg : Fragment(R.layout.fg_home_push) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val banner = view.findViewById<View>(R.id.ivPush)
        InviteView.call(banner)
        banner.setOnClickListener(InviteCommand::call)
        view.findViewById<TextView>(R.id.tvPushContent).text = XsApp.getInstance().sysInitBean.pos_info?.get("6")?.content
    }
}
