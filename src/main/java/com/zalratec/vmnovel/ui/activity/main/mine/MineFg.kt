/*
 * Shows the user's nickname and avatar from MineVM.userInfo. Each lazy load asks MineVM to fetch
 * the user again. The subclasses change nothing but the class.
 */
package com.zalratec.vmnovel.ui.activity.main.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.FgMineBinding
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import me.goldze.mvvmhabit.base.BaseFg

/** The mine page: in the home drawer (layout "1") or as the mine tab (Mine2Fg, Mine3Fg, Mine4Fg). */
open class MineFg : BaseFg<FgMineBinding, MineVM>() {
    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = R.layout.fg_mine

    override fun initVariableId() = 2

    override fun initViewObservable() {
        viewModel.userInfo.observe(viewLifecycleOwner) {
            binding.tvNickname.text = it.nickname
            ImgLoader.loadAvatar(binding.ivAvatar, it.pic)
        }
    }

    /**
     * Every lazy load sends a new user request. Nothing is kept between loads except the last
     * userInfo value.
     */
    override fun lazyLoad() = viewModel.onDrawerOpened()
}

class Mine2Fg : MineFg()

class Mine3Fg : MineFg()

class Mine4Fg : MineFg()
