/*
 * Shows a ranking screen as a vertical list of blocks fetched through RankViewModel for one gender
 * value. initViewObservable reads the gender argument and wires the observers, and initData then
 * asks the view model for data. Each boyRankData emission is turned into Rank4Entity rows and
 * handed to a new MultiAdapter. The first block renders as a top-three card and each later block
 * as a titled horizontal list of books. Tapping a book opens DetailAt, and tapping a list title
 * opens ColumnAt.
 */
package com.zalratec.vmnovel.ui.activity.main.rank

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.R.id as Id
import com.zalratec.vmnovel.data.entity.BlockBean
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.databinding.FgRank4Binding
import com.zalratec.vmnovel.ui.activity.column.ColumnAt
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.utils.LogUpUtils
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import me.goldze.mvvmhabit.base.BaseFg

@SuppressLint("ValidFragment")
class Rank4Fg: BaseFg<FgRank4Binding, RankViewModel>() {
    // layout of this fragment
    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_rank_4
    }
    // binding variable id
    override fun initVariableId(): Int {
        return 2
    }
    var gender = 0
    // sets up the views and the view model observers
    override fun initViewObservable() {
        // Pads the root by the status bar height so the content starts below the bar.
        binding.root.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        // Defaults to 1 when the arguments have no gender key. The value is kept in the field so
        // initData and the retry button send the same value.
        gender = arguments!!.getInt("gender", 1)
        viewModel.noData.observe(viewLifecycleOwner){
            it?.let {
                // A null emission leaves the error layout as it was, and only true makes it
                // visible.
                binding.layoutNoData.netErrorLayout.visibility = if(it) View.VISIBLE else View.GONE
            }
        }
        binding.layoutNoData.btnRetry.setOnClickListener{
            // Retry repeats the same request that initData makes.
            viewModel.requestClassify(gender)
        }

        viewModel.boyRankData.observe(viewLifecycleOwner){
            it?.let{blocks->
                val data = ArrayList<Rank4Entity>()
                // Only index 0 becomes TYPE_TOP, so three blocks give the rows TOP, RV, RV.
                for(i in 0 until blocks.size){
                    if(i == 0){
                        data.add(Rank4Entity(Rank4Entity.TYPE_TOP, blocks[i]))
                    }else{
                        data.add(Rank4Entity(Rank4Entity.TYPE_RV, blocks[i]))
                    }
                }

                // With an empty block list, the list keeps whatever layout manager and adapter it
                // already had.
                if(data.size == 0) return@let
                // A new layout manager and adapter are built on every non-empty emission, so each
                // update rebuilds the whole list.
                binding.rvRank.layoutManager = LinearLayoutManager(context)
                val mAdapter = MultiAdapter(context, data)
                mAdapter.bindToRecyclerView(binding.rvRank)

            }
        }
    }

    override fun initData() {
        viewModel.requestClassify(gender)
    }

    class MultiAdapter(val context: Context?, data: List<Rank4Entity>) :
        BaseMultiItemQuickAdapter<Rank4Entity, BaseViewHolder>(data) {
        init {
            // Each view type maps to its own row layout, and convert dispatches on the same two
            // constants.
            addItemType(Rank4Entity.TYPE_TOP, R.layout.it_rank_4_top)
            addItemType(Rank4Entity.TYPE_RV, R.layout.it_rank_4_rv)
        }

        private fun bindRecyclerItem(holder: BaseViewHolder, b: BlockBean) {
            holder.setText(Id.tvTitle, b.block_name)
            val rv = holder.getView<RecyclerView>(Id.recyclerView)
            rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Each bound row gets its own child adapter, so rows never share a book list.
            val mAdapter = Adapter()
            rv.adapter = mAdapter
            mAdapter.replaceData(b.book_list!!)

            holder.getView<TextView>(Id.tvTitle).setOnClickListener {
                ColumnAt.start(context!!, b.block_id)
            }

            // The clicked book is read from the child adapter, which holds only this block's
            // book_list.
            mAdapter.setOnItemClickListener { adapter, view, position ->
                val bk = adapter.getItem(position) as Books.Book
                DetailAt.start(context!!, bk.book_id, LogUpUtils.LOG_RANK)
            }
        }

        private fun bindTopThree(holder: BaseViewHolder, b: BlockBean) {
            val bks = b.book_list
            // A null book_list binds nothing. The block title is set only when at least one book
            // exists.
            bks?.let{
                // Each slot is filled only if the list is long enough. A list of two books fills
                // slots 1 and 2 and leaves the views of slot 3 untouched.
                if (it.size > 0) {
                    holder.setText(Id.tvTitle, b.block_name)
                    holder.setText(Id.tvName1, it[0].book_name)

                    ImgLoader.loadBookCover(holder.getView(Id.ivImg1), it[0].book_cover)
                    holder.getView<FrameLayout>(Id.flBook1).setOnClickListener {
                        DetailAt.start(context!!, bks[0].book_id, LogUpUtils.LOG_RANK)
                    }
                }
                if (it.size > 1) {
                    holder.setText(Id.tvName2, it[1].book_name)

                    ImgLoader.loadBookCover(holder.getView(Id.ivImg2), it[1].book_cover)
                    holder.getView<FrameLayout>(Id.flBook2).setOnClickListener {
                        DetailAt.start(context!!, bks[1].book_id, LogUpUtils.LOG_RANK)
                    }
                }
                if (it.size > 2) {
                    holder.setText(Id.tvName3, it[2].book_name)

                    ImgLoader.loadBookCover(holder.getView(Id.ivImg3), it[2].book_cover)
                    holder.getView<FrameLayout>(Id.flBook3).setOnClickListener {
                        DetailAt.start(context!!, bks[2].book_id, LogUpUtils.LOG_RANK)
                    }
                }
            }

        }

        override fun convert(helper: BaseViewHolder, item: Rank4Entity) {
            // Uses the holder's view type, which the base adapter takes from the entity's
            // itemType.
            when (helper.itemViewType) {
                Rank4Entity.TYPE_TOP -> {
                    bindTopThree(helper, item.blockBean)
                }

                Rank4Entity.TYPE_RV -> {
                    bindRecyclerItem(helper, item.blockBean)
                }

            }
        }

        /**
         * Binds the name and cover of one book in a block's horizontal list. It is an inner class
         * so it is tied to the outer adapter instance.
         */
        inner class Adapter : BaseQuickAdapter<Books.Book, BaseViewHolder>(R.layout.it_rank_4_rv_child) {
            override fun convert(helper: BaseViewHolder, item: Books.Book?) {
                helper.setText(Id.tvName, item?.book_name)
                ImgLoader.loadBookCover(helper.getView(Id.ivImg), item?.book_cover)
            }
        }

    }

    /**
     * Wraps one block together with the view type that the multi-item adapter uses to choose its
     * layout.
     */
    class Rank4Entity(override val itemType:Int, var blockBean: BlockBean):MultiItemEntity{
        companion object {
            const val TYPE_TOP = 1
            const val TYPE_RV = 2
        }
    }
}
