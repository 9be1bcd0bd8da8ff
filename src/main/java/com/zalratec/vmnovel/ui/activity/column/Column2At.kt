/*
 * Shows the sub-sections of one block as swipeable pages under a tab strip. The block arrives as a
 * serialized BlockBean through start's Intent, and initView reads it back and sets the title.
 * initView then splits the pipe-separated sub-block names and ids, and builds the pager and tabs
 * only when both strings are non-empty. Tab labels come from the names list and pages from the ids
 * list, and each page is a FreshRecyclerViewFg given its parsed id and position. Dark theme
 * changes the background, back icon, title margin and status bar.
 */
package com.zalratec.vmnovel.ui.activity.column

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.BarUtils
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.BlockBean
import com.zalratec.vmnovel.ui.commonViews.ColorFlipPagerTitleView
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.ui.commonfg.FreshRecyclerViewFg
import com.zalratec.vmnovel.utils.FunUtils
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil

class Column2At : BaseActivity() {
    /**
     * Both lists are assigned only in initView, and only when the matching string is non-empty;
     * the navigator adapter and PagerAdp read them.
     */
    lateinit var subBlockNames: List<String>
    lateinit var subBlockIds: List<String>
    lateinit var blockBean: BlockBean
    override fun getLayoutId(): Int {
        return R.layout.at_coumn_2
    }

    override fun initView() {
        if (FunUtils.isDarkTheme()) {
            findViewById<RelativeLayout>(R.id.layout).setBackgroundResource(R.color._2A313A)
            var titleBar = findViewById<TitleView>(R.id.mTitleBar)
            titleBar.setLeftSrc(R.drawable.ic_login_back)
            var lp = titleBar.layoutParams as RelativeLayout.LayoutParams
            // In dark theme the title bar gets this status-bar-height margin on top of the layout
            // padding set below for every theme.
            lp.topMargin = BarUtils.getStatusBarHeight()
        }
        findViewById<TitleView>(R.id.mTitleBar).setOnClickLeftListener {
            finish()
        }
        findViewById<RelativeLayout>(R.id.layout).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        // Throws if the extra is absent or is not a BlockBean, so this screen should be opened
        // through start.
        blockBean = intent.getSerializableExtra("blockBean") as BlockBean
        findViewById<TitleView>(R.id.mTitleBar).setTitle(blockBean.block_name)

        if (!TextUtils.isEmpty(blockBean.sub_block_names)) {
            // Kotlin's String split treats "|" literally, not as a regex, so "Hot|New|Free" gives
            // three names.
            subBlockNames = blockBean.sub_block_names.split("|")
            if (!TextUtils.isEmpty(blockBean.sub_block_ids)) {
                subBlockIds = blockBean.sub_block_ids.split("|")
                initViewPager()
            }
        }


    }

    private fun initViewPager() {
        findViewById<ViewPager>(R.id.viewPager).adapter = PagerAdp(supportFragmentManager)
        // A limit equal to the tab count keeps every page's fragment alive, so with 4 tabs no page
        // is torn down and reloaded when swiping.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = subBlockNames.size

        var commonNavigator = CommonNavigator(this)
        // Sets where, as a fraction of the strip's width, the selected tab settles when the strip
        // scrolls.
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return subBlockNames.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth of 10dp rather than the
                // title's width; a 3dp radius on a 6dp line fully rounds its ends.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 6.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 10.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(getResColor(R.color.colorPrimary))
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val pagerTitleView = ColorFlipPagerTitleView(context)
                pagerTitleView.text = subBlockNames[index]
                pagerTitleView.textSize = 15f
                pagerTitleView.setNormalColor(getResColor(R.color.common_h3))
                pagerTitleView.setSelectedColor(getResColor(R.color.colorPrimary))

                // A tab tap only moves the pager; the indicator follows through the pager binding
                // made below.
                pagerTitleView.setOnClickListener {
                    var viewPager: ViewPager = findViewById(R.id.viewPager)
                    viewPager.currentItem = index
                }
                return pagerTitleView
            }

        }
        findViewById<MagicIndicator>(R.id.magicIndicator).navigator = commonNavigator
        // Forwards the pager's scroll and selection events to the indicator so tabs and pages stay
        // in step.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.magicIndicator), findViewById<ViewPager>(R.id.viewPager))
    }


    override fun initStatusBar() {
        if (FunUtils.isDarkTheme()) {
            // Non-dark font gives light status bar icons over the dark bar color.
            ImmersionBar.with(this).reset().statusBarDarkFont(false).statusBarColor(R.color._2A313A).init()
        } else {
            super.initStatusBar()
        }
    }


    override fun initListener() {
    }

    override fun getPageTitle(): String {
        return "书城各栏目查看更多页面"
    }


    companion object Factory {
        /**
         * Puts the BlockBean under the same "blockBean" key that initView reads.
         */
        fun start(context: Context, blockBean: BlockBean) {
            val intent = Intent(context, Column2At::class.java)
            intent.putExtra("blockBean", blockBean)
            context.startActivity(intent)
        }
    }


    /**
     * Page count follows the ids list, while the tab count follows the names list.
     */
    inner class PagerAdp(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return subBlockIds.size
        }

        override fun getItem(position: Int): Fragment {
            val fg = FreshRecyclerViewFg()
            var bundle = Bundle()
            // Each id segment must parse as an int, or parseInt throws NumberFormatException; with
            // ids "12|34", page 1 gets block_id 34.
            bundle.putInt("block_id", Integer.parseInt(subBlockIds[position]))
            bundle.putInt("position", position)
            bundle.putString("resource_from", "ClassifyFg5Child")
            fg.arguments = bundle
            return fg
        }
    }
}
