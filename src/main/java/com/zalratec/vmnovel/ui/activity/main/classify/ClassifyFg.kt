package com.zalratec.vmnovel.ui.activity.main.classify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.BarUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.FgRank4Binding
import com.zalratec.vmnovel.ui.activity.main.rank.Rank4Fg
import com.zalratec.vmnovel.utils.manager.PrefsManager
import me.goldze.mvvmhabit.base.BaseFg

/**
 * The classify page (Classify2Fg … Classify5Fg are the same page): the blocks of type "typeId" (argument; 5 the
 * categories, 8 the "书荒" lists) for the gender picked in its tabs, each a row of its books (Rank4Fg's rows: the
 * title opens the block, a book its detail page).
 */
open class ClassifyFg : BaseFg<FgRank4Binding, ClassifyVM>() {
    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = R.layout.fg_rank_4

    override fun initVariableId() = 2

    private var gender = 1

    override fun initViewObservable() {
        if (arguments?.getBoolean("isAct") != true) binding.root.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        binding.llGender.visibility = View.VISIBLE
        binding.tvBoy.setOnClickListener { select(1) }
        binding.tvGirl.setOnClickListener { select(2) }
        binding.layoutNoData.btnRetry.setOnClickListener { select(gender) }
        viewModel.noData.observe(viewLifecycleOwner) { binding.layoutNoData.netErrorLayout.visibility = if (it) View.VISIBLE else View.GONE }
        viewModel.blocks.observe(viewLifecycleOwner) { blocks ->
            Rank4Fg.MultiAdapter(context, blocks.map { Rank4Fg.Rank4Entity(Rank4Fg.Rank4Entity.TYPE_RV, it) }).bindToRecyclerView(binding.rvRank)
        }
    }

    override fun lazyLoad() = select(PrefsManager.getCateSex())

    private fun select(gender: Int) {
        this.gender = gender
        binding.tvBoy.isSelected = gender == 1
        binding.tvGirl.isSelected = gender != 1
        viewModel.load(arguments?.getInt("typeId", 5) ?: 5, gender)
    }
}

class Classify2Fg : ClassifyFg()
class Classify3Fg : ClassifyFg()
class Classify4Fg : ClassifyFg()

class Classify5Fg : ClassifyFg() {
    companion object {
        fun newInstance(typeId: Int = 5, typeName: String = "分类"): Classify5Fg = Classify5Fg().apply {
            arguments = Bundle().apply {
                putInt("typeId", typeId)
                putString("typeName", typeName)
            }
        }
    }
}
