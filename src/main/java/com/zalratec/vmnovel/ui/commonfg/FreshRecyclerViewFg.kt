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

    override fun f(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_recyclerview_refresh
    }


    override fun h(): Int {
        return 2
    }

    override fun initData() {

        if (FunUtils.isDarkTheme())   b.rootLayout.setBackgroundResource(R.color._21272E)

        // arguments!! throws if the fragment has no arguments bundle; a missing "block_id" reads
        // as 0.
        c.setBlockId(arguments!!.getInt("block_id"))
        c.setResourceFrom(arguments!!.getString("resource_from")?:"")
        c.setUserAction(arguments!!.getString("user_action", ""))
        c.setExposureTag(arguments!!.getString("exposureTag", ""))
        c.setPosition(arguments!!.getInt("position", -1))
        c.setRecyclerView(b.mRecyclerView)
        // Only positions 0 and 1 load page 1 here. Any other position, including the -1 default
        // when "position" is absent, does not load here.
        if(c.getPosition()==0||c.getPosition()==1){
            m()
            f=true
        }

        // A null value leaves the no-data layout unchanged; only true shows it.
        c.getShowNoData().observeForever {
            it?.let { b.layoutNoData.netErrorLayout.visibility=if(it) View.VISIBLE else View.GONE }
        }

        b.layoutNoData.btnRetry.setOnClickListener {

            // Retry always restarts from page 1.
            c.loadPage(1)
        }

    }

    override fun m() {
        c.loadPage(1)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!isHidden){
            c.onVisible()
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser){
            c?.onVisible()
        }

    }

}
