/*
 * Shows a refreshable list whose loading and state live in FreshRecyclerViewVM. initData copies
 * the block id, source, action, exposure tag and position from the arguments into the view model
 * and hands it the RecyclerView. Pages at position 0 or 1 load page 1 at once; other pages are
 * left to the lazyLoad hook. A no-data LiveData toggles the error layout, whose retry button
 * reloads page 1, and both visibility callbacks notify the view model through onVisible.
 */
package com.zalratec.vmnovel.ui.commonfg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.FgRecyclerviewRefreshBinding
import com.zalratec.vmnovel.utils.FunUtils

import me.goldze.mvvmhabit.base.BaseFg

class FreshRecyclerViewFg : BaseFg<FgRecyclerviewRefreshBinding, FreshRecyclerViewVM>() {

    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_recyclerview_refresh
    }


    override fun initVariableId(): Int {
        return 2
    }

    override fun initData() {

        if (FunUtils.isDarkTheme())   binding.rootLayout.setBackgroundResource(R.color._21272E)

        // arguments!! throws if the fragment was created without a bundle, so every caller must
        // supply one.
        viewModel.setBlockId(arguments!!.getInt("block_id"))
        viewModel.setResourceFrom(arguments!!.getString("resource_from")?:"")
        viewModel.setUserAction(arguments!!.getString("user_action", ""))
        viewModel.setExposureTag(arguments!!.getString("exposureTag", ""))
        // A missing position defaults to -1, which never matches the immediate-load check below.
        viewModel.setPosition(arguments!!.getInt("position", -1))
        viewModel.setRecyclerView(binding.mRecyclerView)
        if(viewModel.getPosition()==0||viewModel.getPosition()==1){
            lazyLoad()
            lazyLoaded=true
        }

        viewModel.getShowNoData().observe(viewLifecycleOwner) {
            // A null value is ignored, so the error layout keeps its current visibility.
            it?.let { binding.layoutNoData.netErrorLayout.visibility=if(it) View.VISIBLE else View.GONE }
        }

        binding.layoutNoData.btnRetry.setOnClickListener {

            viewModel.loadPage(1)
        }

    }

    override fun lazyLoad() {
        viewModel.loadPage(1)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // onVisible runs only when the fragment is shown again, not when it is hidden.
        if(!isHidden){
            viewModel.onVisible()
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser){
            viewModel?.onVisible()
        }

    }

}
