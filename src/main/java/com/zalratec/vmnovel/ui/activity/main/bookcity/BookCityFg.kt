/*
 * lazyLoad asks the view model for the channels; their arrival builds the tab bar and selects the
 * first channel, and selecting a channel asks for that channel's rows. Each rows answer builds a
 * fresh BookCityItemAdp named after the selected channel and binds it to the list. The noData flag
 * toggles the network-error layout, whose retry button reloads the selected channel. BookCity2Fg
 * to BookCity5Fg add nothing to this class.
 */
package com.zalratec.vmnovel.ui.activity.main.bookcity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.BarUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.ChannelBean
import com.zalratec.vmnovel.databinding.FgBookCityBinding
import com.zalratec.vmnovel.ui.activity.classify.ClassifyRankAt
import com.zalratec.vmnovel.ui.commonViews.ColorFlipPagerTitleView
import me.goldze.mvvmhabit.base.BaseFg
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator

/**
 * The book-city tab (BookCity2Fg … BookCity5Fg are the same page): the user's channels as tabs over the chosen
 * channel's rows, with the entries to the channel editor and to the classify and rank pages.
 */
open class BookCityFg : BaseFg<FgBookCityBinding, BookCityVM>() {
    /**
     * The channels behind the tabs as last shown; select and the rows observer both index into
     * this list.
     */
    private var channels: List<ChannelBean> = emptyList()
    /**
     * The selected tab's index, kept for the retry button and for naming the rows' page.
     */
    private var selected = 0

    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = R.layout.fg_book_city

    override fun initVariableId() = 2

    override fun initViewObservable() {
        // Top padding equal to the status bar's height keeps the tabs clear of it.
        binding.root.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        binding.tvEditTab.setOnClickListener { BookCityTabEditorAt.launch(requireActivity()) }
        binding.tvClassify.setOnClickListener { ClassifyRankAt.start(requireContext(), 5, "分类") }
        binding.tvRank.setOnClickListener { ClassifyRankAt.start(requireContext(), 4, "排行") }
        binding.layoutNoData.btnRetry.setOnClickListener { select(selected) }
        viewModel.noData.observe(viewLifecycleOwner) { binding.layoutNoData.netErrorLayout.visibility = if (it) View.VISIBLE else View.GONE }
        viewModel.channels.observe(viewLifecycleOwner) { showTabs(it) }
        viewModel.rows.observe(viewLifecycleOwner) {
            // A new adapter for each answer replaces the old one; the page name is the selected
            // channel's name, or empty when it has none.
            BookCityItemAdp(requireActivity(), BookCityItemAdp.PageData(channels[selected].channel_name.orEmpty()), it)
                .bindToRecyclerView(binding.rvCity)
        }
    }

    override fun lazyLoad() = viewModel.loadChannels()

    private fun showTabs(list: List<ChannelBean>) {
        channels = list
        binding.magicIndicator.navigator = CommonNavigator(context).apply {
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount() = list.size

                override fun getTitleView(context: Context, index: Int) = ColorFlipPagerTitleView(context).apply {
                    text = list[index].channel_name
                    textSize = 16f
                    setNormalColor(ContextCompat.getColor(context, R.color.common_h3))
                    setSelectedColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    setOnClickListener { select(index) }
                }

                // With no indicator, only the title colours mark the selected tab.
                override fun getIndicator(context: Context): IPagerIndicator? = null
            }
        }
        // An empty channel list builds an empty tab bar and loads no page.
        if (list.isNotEmpty()) select(0)
    }

    private fun select(index: Int) {
        selected = index
        // The indicator is told of the selection directly, since no pager drives it here.
        binding.magicIndicator.onPageSelected(index)
        viewModel.loadPage(channels[index].channel_id)
    }
}

class BookCity2Fg : BookCityFg()
class BookCity3Fg : BookCityFg()
class BookCity4Fg : BookCityFg()
class BookCity5Fg : BookCityFg()
