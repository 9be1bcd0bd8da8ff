/*
 * Fragment that shows a paged list of books from PlayerFgViewModel, with pull-to-refresh,
 * load-more and a retry view for when the list is empty. initViewObservable sets up the layout,
 * connects the refresh gestures and retry button to requestBooks, hands the RecyclerView to the
 * view model and starts the first request. The view model's noData and noMoreData events switch
 * the empty view and load-more on and off. onHiddenChanged requests again while no load has yet
 * succeeded.
 */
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
         * The type name is stored in the arguments Bundle under "typeName", so it survives the
         * fragment being recreated.
         */
        fun newInstance(typeName: String = "有声书"): PlayerFg {
            val fragment = PlayerFg()
            val bd = Bundle()
            bd.putString("typeName",typeName)
            fragment.arguments = bd
            return fragment
        }
    }

    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_player
    }

    override fun initVariableId(): Int {
        return 2
    }

    override fun initViewObservable() {
        super.initViewObservable()
        // Top padding equal to the status bar height starts the content below the status bar.
        binding.layout.setPadding(0,BarUtils.getStatusBarHeight(),0,0)
        if(FunUtils.isDarkTheme()) binding.layout.background = getResDrawable(R.color._21272E)
        binding.titleBar.visibility = View.GONE
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Passing false keeps the current page number, so the next page is appended; the
                // footer is closed after 500 ms whether or not the request has returned.
                viewModel.requestBooks(false)
                binding.refreshLayout.finishLoadMore(500)
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh goes back to page 1 and replaces the list.
                viewModel.requestBooks()
                binding.refreshLayout.finishRefresh(500)
            }
        })

        viewModel.setupRecyclerView(binding.mRecyclerView)

        viewModel.noData.observe(viewLifecycleOwner) {
            // Events can carry null; only a real true or false switches the empty view.
            if (it != null) binding.layoutNoData.netErrorLayout.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.noMoreData.observe(viewLifecycleOwner) {
            // Load-more is turned off once a short page marks the end and is turned back on when a
            // full page arrives.
            if (null != it) binding.refreshLayout.setEnableLoadMore(!it)
        }

        // Retry does a full reload from page 1.
        binding.layoutNoData.btnRetry.setOnClickListener { viewModel.requestBooks() }

        viewModel.requestBooks()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // isFirstLoad stays true until a request succeeds, so each time the fragment is shown
        // again it retries until the first load works.
        if (!hidden && viewModel.isFirstLoad) {
            viewModel.requestBooks()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
