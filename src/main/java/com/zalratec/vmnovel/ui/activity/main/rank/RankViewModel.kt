/*
 * Loads rank blocks for a gender, caches them, and presents them in one of three ways chosen by
 * FunUtils.tmp_rank. A RankChangeEvent on RxBus calls requestClassify with the stored gender. The
 * response, or the cached copy on failure, goes to showRankData. That method either fills
 * observableList or posts the raw blocks to boyRankData or girlRankData. observableList is read by
 * itemBinding and by the span lookup, so the item types set in showRankData decide both each
 * cell's layout and its width.
 */
package com.zalratec.vmnovel.ui.activity.main.rank

import android.app.Application
import android.os.Bundle

import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.BlockBean
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.ClassifyResp
import com.zalratec.vmnovel.data.entity.RankChangeEvent
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.activity.column.ColumnAt
import com.zalratec.vmnovel.ui.commonvm.BookItemVM
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.LogUpUtils
import com.zalratec.vmnovel.utils.manager.PrefsManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import me.goldze.mvvmhabit.base.BaseModel
import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.base.MultiItemViewModel
import me.goldze.mvvmhabit.binding.command.BindingAction
import me.goldze.mvvmhabit.binding.command.BindingCommand
import me.goldze.mvvmhabit.bus.RxBus
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent
import me.tatarka.bindingcollectionadapter2.ItemBinding
import me.tatarka.bindingcollectionadapter2.OnItemBind

class RankViewModel(application: Application) : BaseViewModel<BaseModel>(application) {
    /**
     * Set false in onCreate and then recomputed after every showRankData call that reaches a
     * result.
     */
    var noData = SingleLiveEvent<Boolean>()
    /**
     * Cleared only by a successful network load, never by the cached fallback.
     */
    var isFirstLoad = true
    val boyRankData = SingleLiveEvent<List<BlockBean>?>()
    val girlRankData = SingleLiveEvent<List<BlockBean>?>()
    var observableList: ObservableList<MultiItemViewModel<*>> = ObservableArrayList()
    /**
     * Picks the row layout at bind time and binds each item to variable id 2. Mode "1" always uses
     * it_rank. Otherwise the item's type tag picks the title or book layout.
     */
    var itemBinding = ItemBinding.of(object : OnItemBind<MultiItemViewModel<*>> {
        override fun onItemBind(binding: ItemBinding<*>, i: Int, item: MultiItemViewModel<*>) {
            if (FunUtils.tmp_rank == "1")
                binding.set(2, R.layout.it_rank)
            else {
                when (item.itemType) {
                    item_title -> binding.set(2, R.layout.it_rank_title)
                    item_book -> binding.set(2, R.layout.it_book_mode_2)
                }
            }
        }
    })
    /**
     * Type tags stored on items via multiItemType and compared by both itemBinding and the span
     * lookup.
     */
    val item_title = "item_title"
    val item_book = "item_book"

    fun initLayoutManager(rv: RecyclerView) {
        // Uses three columns so that book cells sit three to a row under a full-width title.
        val layoutManager = GridLayoutManager(rv.context, 3)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val itemViewModel = observableList[position]
                // A title spans all 3 columns. Any other item takes 1, so it shares a row with two
                // more.
                return if (itemViewModel.itemType == item_title) {
                    3
                } else {
                    1
                }
            }
        }
        rv.layoutManager = layoutManager
    }

    override fun onCreate() {
        super.onCreate()
        // Records a page view under a fixed page label.
        XsApp.getInstance().recordPageView("排行页")
        observeRankChanges()
        noData.setValue(false)
    }

    private fun observeRankChanges() {
        // Registered through addSubscribe so the view model manages the subscription. observeOn
        // keeps the list updates on the main thread.
        addSubscribe(RxBus.getDefault().toObservable(RankChangeEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<RankChangeEvent> {
                    override fun accept(rankChangeEvent: RankChangeEvent) {
                        // Reloads using the gender kept in PrefsManager, not one carried by the
                        // event.
                        requestClassify(PrefsManager.getCateSex())
                    }
                }))

    }

    fun requestClassify(gender: Int) {
        showDialog()
        // The same 4 and gender are used as the cache key in onSuccess and onFail.
        BookApi.getInstanceStatic().getClassify(4, gender)
                .subscribe(object : SimpleEasySubscriber<ClassifyResp>() {
                    override fun getClassType(): Class<ClassifyResp> {
                        return ClassifyResp::class.java
                    }

                    override fun onSuccess(resp: ClassifyResp) {
                        super.onSuccess(resp)
                        isFirstLoad = false
                        // Stores the fresh response before showing it, so a later failure for this
                        // gender can fall back to it.
                        PrefsManager.setClassifyCache(resp, gender, 4)
                        showRankData(resp, gender)
                    }

                    override fun onFail(reason: String) {
                        super.onFail(reason)
                        // On failure the last cached response for this gender and 4 is shown
                        // instead.
                        showRankData(PrefsManager.getClassifyCache(gender, 4), gender)
                    }

                    override fun onFinish(success: Boolean, resp: ClassifyResp?, throwable: Throwable?) {
                        super.onFinish(success, resp, throwable)
                        // Runs after success or failure, so the dialog opened in requestClassify
                        // is closed either way.
                        dismissDialog()
                    }
                })
    }


    private fun showRankData(resp: ClassifyResp, gender: Int = 1)
    {
        // Mode "1" makes one row per block, showing the block's first three covers.
        if (FunUtils.tmp_rank=="1") {
            observableList.clear()
            resp.result?.forEach {
                observableList.add(RankItemViewModel(this, it))
            }
            noData.value = observableList.isEmpty()
        } else if (FunUtils.tmp_rank=="2") {
            observableList.clear()
            // Mode "2" flattens blocks into a title followed by its books. For example, blocks
            // with 3 and 2 books give 7 items: title, 3 books, title, 2 books.
            resp.result?.let { result ->
                result.forEach { block ->
                    val title = RankTitleItemVM(this, block.block_name, block.block_id)
                    title.multiItemType(item_title)
                    observableList.add(title)
                    block.book_list?.forEach {
                        // The log tag joins LOG_RANK, "-0-" and the block id, so block 12 gives
                        // LOG_RANK-0-12.
                        val bookVM = BookItemVM(this, it, LogUpUtils.LOG_RANK + "-0-" + block.block_id)
                        bookVM.setGridMode(true)
                        bookVM.setClickAction("detail")
                        bookVM.multiItemType(item_book)
                        observableList.add(bookVM)
                    }
                }
                // This sits inside let, so a null result leaves noData unchanged in this mode.
                noData.value = observableList.isEmpty()
            }
        } else {
            // Any gender other than 1 goes to girlRankData. noData is true when the result is null
            // or empty.
            if (gender == 1) boyRankData.value = resp.result
            else girlRankData.value = resp.result
            noData.value = resp.result?.isEmpty() ?: true
        }

    }

    inner class RankItemViewModel(viewModel: RankViewModel, item: BlockBean) : MultiItemViewModel<RankViewModel>(viewModel) {

        var block: BlockBean = item
        /**
         * A null book_list becomes an empty list, so the size checks below never throw.
         */
        val bookList: List<Books.Book> = item.book_list ?: arrayListOf()
        /**
         * Each cover is the book at that position, or an empty string when the block has fewer
         * books.
         */
        var cover1: String? = if (bookList.isNotEmpty()) block.book_list?.get(0)?.book_cover else ""
        var cover2: String? = if (bookList.size > 1) block.book_list?.get(1)?.book_cover else ""
        var cover3: String? = if (bookList.size > 2) block.book_list?.get(2)?.book_cover else ""
        /**
         * Opens ColumnAt with this block's id and the rank exposure tag.
         */
        var itemClick: BindingCommand<BindingAction> = BindingCommand(object : BindingAction {
            override fun call() {
                val bundle = Bundle()
                bundle.putInt("blockId", item.block_id)
                bundle.putString("exposureTag", LogUpUtils.LOG_RANK)
                startActivity(ColumnAt::class.java, bundle)
            }
        })
    }

    /**
     * Tapping a title opens the same column screen as a block row.
     */
    inner class RankTitleItemVM(viewModel: RankViewModel, title: String, blockId: Int) : MultiItemViewModel<RankViewModel>(viewModel) {
        /**
         * Held in LiveData, set once from the constructor argument in init.
         */
        val title: MutableLiveData<String> = MutableLiveData()
        init {
            this.title.value = title
        }
        var itemClick: BindingCommand<BindingAction> = BindingCommand(object : BindingAction {
            override fun call() {
                val bundle = Bundle()
                bundle.putInt("blockId", blockId)
                bundle.putString("exposureTag", LogUpUtils.LOG_RANK)
                startActivity(ColumnAt::class.java, bundle)
            }
        })

    }

}
