/*
 * Activity that shows one classify or rank fragment, chosen from the typeId extra and FunUtils
 * settings. start builds the intent with typeId and typeName. initData picks the fragment, gives
 * it isAct, typeId and typeName as arguments, and adds it into flContainer. In dark theme the
 * status bar has light text on a fixed color; otherwise it has dark text.
 */
package com.zalratec.vmnovel.ui.activity.classify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.FragmentUtils
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.AtClassifyRankBinding
import com.zalratec.vmnovel.ui.activity.main.classify.Classify2Fg
import com.zalratec.vmnovel.ui.activity.main.classify.Classify3Fg
import com.zalratec.vmnovel.ui.activity.main.classify.Classify4Fg
import com.zalratec.vmnovel.ui.activity.main.classify.Classify5Fg
import com.zalratec.vmnovel.ui.activity.main.classify.ClassifyFg
import com.zalratec.vmnovel.ui.activity.main.rank.Rank2Fg
import com.zalratec.vmnovel.ui.activity.main.rank.Rank3Fg
import com.zalratec.vmnovel.ui.activity.main.rank.Rank4Fg
import com.zalratec.vmnovel.ui.activity.main.rank.Rank5Fg
import com.zalratec.vmnovel.ui.activity.main.rank.RankFg
import com.zalratec.vmnovel.utils.FunUtils
import me.goldze.mvvmhabit.base.BaseAt

/** 分类排行二级页 */
class ClassifyRankAt : BaseAt<AtClassifyRankBinding, ClassifyRankVM>() {
    override fun initStatusBar() {
        if (FunUtils.isDarkTheme()) {
            ImmersionBar.with(this)
                    .reset()
                    .statusBarDarkFont(false)
                    .statusBarColor(R.color._2A313A)
                    .init()
        } else {
            ImmersionBar.with(this)
                    .reset()
                    .statusBarDarkFont(true)
                    .init()
        }
    }

    override fun getPageTitle(): String {
        return "分类排行页面"
    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.at_classify_rank
    }

    override fun initVariableId(): Int {
        return 2
    }

    override fun initData() {
        // A missing typeId defaults to 1, which falls through to the rank branch.
        val typeId = intent.getIntExtra("typeId", 1)
        // typeId 5 picks a classify fragment by FunUtils.tmp_classify, and 8 always uses
        // Classify5Fg. Any other value picks a rank fragment by FunUtils.tmp_rank. Unmatched
        // settings fall back to ClassifyFg or RankFg.
        val fragment: Fragment = when (typeId) {
            5 -> when (FunUtils.tmp_classify) {
                "2" -> Classify2Fg()
                "3" -> Classify3Fg()
                "4" -> Classify4Fg()
                "5" -> Classify5Fg.newInstance(6)
                else -> ClassifyFg()
            }
            8 -> Classify5Fg()
            else -> when (FunUtils.tmp_rank) {
                "1" -> RankFg()
                "2" -> Rank2Fg()
                "3" -> Rank3Fg()
                "4" -> Rank4Fg()
                "5" -> Rank5Fg()
                else -> RankFg()
            }

        }
        val mBundle = Bundle()
        mBundle.putBoolean("isAct", true)
        // For typeId 5 with appID bqgmfxs, the fragment receives typeId 6 instead of 5.
        if (typeId == 5 && FunUtils.appID == "bqgmfxs") {
            mBundle.putInt("typeId", 6)
        } else {
            mBundle.putInt("typeId", typeId)
        }

        // This can be null if the intent lacks the extra; start always supplies one, empty by
        // default.
        mBundle.putString("typeName", intent.getStringExtra("typeName"))
        fragment.arguments = mBundle
        FragmentUtils.add(this.supportFragmentManager, fragment, binding.flContainer.id)


    }

    companion object Factory {
        /**
         * type becomes the typeId extra that initData reads; typeName defaults to an empty string.
         */
        fun start(context: Context, type: Int, typeName: String = "") {
            val intent = Intent(context, ClassifyRankAt::class.java)
            intent.putExtra("typeId", type)
            intent.putExtra("typeName", typeName)
            context.startActivity(intent)
        }
    }
}
