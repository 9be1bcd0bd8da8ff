package com.zalratec.vmnovel.ui.activity.main.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.BarUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.BlockBean
import com.zalratec.vmnovel.databinding.FgRank4Binding
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.PrefsManager
import me.goldze.mvvmhabit.base.BaseFg

/**
 * The rank tab with boy / girl tabs (Rank2Fg, Rank5Fg and Rank6Fg are the same page). RankViewModel shows the
 * chosen gender's ranks by tmp_rank: "1" a row per block and "2" a grid of titles and books (its list), any
 * other a top three and rows of books (boy / girl rank data, shown with Rank4Fg's adapter).
 */
open class Rank3Fg : BaseFg<FgRank4Binding, RankViewModel>() {
    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = R.layout.fg_rank_4

    override fun initVariableId() = 2

    private var gender = 1

    override fun initViewObservable() {
        if (arguments?.getBoolean("isAct") != true) binding.root.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        binding.llGender.visibility = View.VISIBLE
        if (FunUtils.tmp_rank == "2") viewModel.initLayoutManager(binding.rvRank)
        binding.tvBoy.setOnClickListener { select(1) }
        binding.tvGirl.setOnClickListener { select(2) }
        binding.layoutNoData.btnRetry.setOnClickListener { select(gender) }
        viewModel.noData.observe(viewLifecycleOwner) { binding.layoutNoData.netErrorLayout.visibility = if (it) View.VISIBLE else View.GONE }
        viewModel.boyRankData.observe(viewLifecycleOwner) { show(it) }
        viewModel.girlRankData.observe(viewLifecycleOwner) { show(it) }
    }

    override fun lazyLoad() = select(PrefsManager.getCateSex())

    private fun select(gender: Int) {
        this.gender = gender
        binding.tvBoy.isSelected = gender == 1
        binding.tvGirl.isSelected = gender != 1
        viewModel.requestClassify(gender)
    }

    private fun show(blocks: List<BlockBean>?) {
        val rows = blocks.orEmpty().mapIndexed { i, block ->
            Rank4Fg.Rank4Entity(if (i == 0) Rank4Fg.Rank4Entity.TYPE_TOP else Rank4Fg.Rank4Entity.TYPE_RV, block)
        }
        Rank4Fg.MultiAdapter(context, rows).bindToRecyclerView(binding.rvRank)
    }
}

class Rank2Fg : Rank3Fg()
class Rank5Fg : Rank3Fg()
class Rank6Fg : Rank3Fg()
