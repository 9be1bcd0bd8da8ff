package com.zalratec.vmnovel.ui.activity.main.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.BarUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.FgPlayerBinding
import com.zalratec.vmnovel.utils.FunUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import me.goldze.mvvmhabit.base.BaseFg

class PlayerFg : BaseFg<FgPlayerBinding,PlayerFgViewModel>() {

    companion object {
        /**
         * The type name is stored under the "typeName" argument key, with "有声书" as the default.
         */
        fun newInstance(typeName: String = "有声书"): PlayerFg {
            val fragment = PlayerFg()
            val bd = Bundle()
            bd.putString("typeName",typeName)
            fragment.arguments = bd
            return fragment
        }
    }

    override fun f(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_player
    }

    override fun h(): Int {
        return 2
    }

    override fun i() {
        super.i()
        b.layout.setPadding(0,BarUtils.j(),0,0)
        if(FunUtils.isDarkTheme()) b.layout.background = e(R.color._21272E)
        b.titleBar.visibility = View.GONE
        b.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Passes false, so pn is not reset and the next page is appended to the current list.
            override fun g(refreshLayout: RefreshLayout) {
                c.requestBooks(false)
                b.refreshLayout.P(500)
            }
            // Uses the default refresh, which resets pn to 1 and replaces the list on success.
            override fun m(refreshLayout: RefreshLayout) {
                c.requestBooks()
                b.refreshLayout.r(500)
            }
        })

        c.setupRecyclerView(b.mRecyclerView)

        c.noData.observeForever {
            // Null values are ignored; true shows the error layout, false hides it.
            if (it != null) b.layoutNoData.netErrorLayout.visibility = if (it) View.VISIBLE else View.GONE
        }
        c.noMoreData.observeForever {
            // Receives the inverse of noMoreData.
            if (null != it) b.refreshLayout.b0(!it)
        }

        b.layoutNoData.reload.setOnClickListener { c.requestBooks() }

        c.requestBooks()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // isFirstLoad is cleared only on a successful response, so showing the fragment again
        // retries until one page loads.
        if (!hidden && c.isFirstLoad) {
            c.requestBooks()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
