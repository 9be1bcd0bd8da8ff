package com.zalratec.vmnovel.ui.activity.main.rank

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.BarUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.FgRankBinding
import com.zalratec.vmnovel.utils.manager.PrefsManager
import me.goldze.mvvmhabit.base.BaseFg

@SuppressLint("ValidFragment")
class RankFg : BaseFg<FgRankBinding, RankViewModel>() {
    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_rank
    }

    override fun initVariableId(): Int {
        return 2
    }

    override fun initData() {
        // The observer lives as long as the fragment's view. A null value leaves the error layout
        // as it is.
        viewModel.noData.observe(viewLifecycleOwner) {
            it?.let {
                binding.layoutNoData.netErrorLayout.visibility = if (it) View.VISIBLE else View.GONE
            }
        }
        binding.layoutNoData.btnRetry.setOnClickListener { viewModel.requestClassify( PrefsManager.getCateSex()) }
        // A missing arguments bundle throws here. A bundle without "isAct" reads as false, so the
        // top padding is applied.
        if(!arguments!!.getBoolean("isAct")){
            binding.rankLayout.setPadding( 0, BarUtils.getStatusBarHeight(), 0, 0)
        }
    }
    // Inside ClassifyRankAt ("isAct") the page is shown at once, so no onHiddenChanged loads it: it loads when
    // first visible.
    override fun lazyLoad() {
        if (arguments!!.getBoolean("isAct")) viewModel.requestClassify(PrefsManager.getCateSex())
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Requests again each time the fragment is shown while isFirstLoad stays true. The sex
        // preference is read at that moment.
        if(!hidden && viewModel.isFirstLoad){
            viewModel.requestClassify( PrefsManager.getCateSex())
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
