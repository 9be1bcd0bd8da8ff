/*
 * Holds one block's book list and its paging state for a fragment. The setters store the block id
 * and the logging labels. setRecyclerView binds observableList to the list and hooks load-more on
 * the parent refresh layout, and loadPage fetches a page and then replaces or appends rows.
 * showNoData tells the view, after a success or a failure, whether the list ended up empty.
 */
package com.zalratec.vmnovel.ui.commonfg

import android.app.Application
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.MultiBooksResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.commonvm.BookItemVM
import com.zalratec.vmnovel.utils.LogUpUtils
import me.goldze.mvvmhabit.base.BaseModel
import me.goldze.mvvmhabit.base.BaseViewModel
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters
import me.tatarka.bindingcollectionadapter2.ItemBinding

/**
 * A block's books from the server, 10 a page (FreshRecyclerViewFg): page 1 replaces the list, pulling the list
 * up loads the next page until a short one; a first page with nothing shows the no-data panel.
 */
class FreshRecyclerViewVM(application: Application) : BaseViewModel<BaseModel>(application) {
    private var blockId = 0
    private var resourceFrom = ""
    private var userAction = ""
    private var exposureTag = ""
    /**
     * Stays -1 until setPosition is called; getPosition returns it unchanged.
     */
    private var position = -1
    /**
     * Updated only on a successful load, so a page that failed is requested again on the next
     * load-more.
     */
    private var page = 1
    private var refreshLayout: SmartRefreshLayout? = null
    private val showNoData = MutableLiveData<Boolean>()
    val observableList = ObservableArrayList<BookItemVM>()
    val itemBinding: ItemBinding<BookItemVM> = ItemBinding.of(2, R.layout.it_sc_topic)

    fun setBlockId(id: Int) {
        blockId = id
    }

    /** Where the books are opened from (the detail page's source). */
    fun setResourceFrom(s: String) {
        resourceFrom = s
    }

    fun setUserAction(s: String) {
        userAction = s
    }

    fun setExposureTag(s: String) {
        exposureTag = s
    }

    fun setPosition(p: Int) {
        position = p
    }

    fun getPosition() = position

    fun getShowNoData(): LiveData<Boolean> = showNoData

    fun setRecyclerView(rv: RecyclerView) {
        rv.layoutManager = LinearLayoutManager(rv.context)
        BindingRecyclerViewAdapters.setAdapter(rv, itemBinding, observableList, null, null, null, null)
        // Null when the list's parent is not a SmartRefreshLayout; then no load-more is hooked and
        // the setEnableLoadMore call below is skipped.
        refreshLayout = rv.parent as? SmartRefreshLayout
        refreshLayout?.setOnLoadMoreListener {
            loadPage(page + 1)
            // Ends the load-more animation after 500 ms, whether or not the request has finished.
            it.finishLoadMore(500)
        }
    }

    fun loadPage(page: Int) {
        BookApi.getInstance().getBlockBooks(blockId, page).subscribe(object : SimpleEasySubscriber<MultiBooksResp>() {
            override fun getClassType() = MultiBooksResp::class.java

            override fun onSuccess(t: MultiBooksResp) {
                // Page 1 clears the list in onSuccess rather than before the request, so the old
                // rows stay if the reload fails.
                if (page == 1) observableList.clear()
                this@FreshRecyclerViewVM.page = page
                t.result?.forEach {
                    observableList.add(BookItemVM(this@FreshRecyclerViewVM, it, resourceFrom).apply { setClickAction("detail") })
                }
                // A full page of 10 or more keeps load-more on; e.g. 7 results end paging, and a
                // null result counts as 0.
                refreshLayout?.setEnableLoadMore((t.result?.size ?: 0) >= 10)
                // Checked after the rows are added, so the panel shows only when the whole list is
                // empty, not when a later page comes back empty.
                showNoData.value = observableList.isEmpty()
            }

            override fun onFail(reason: String) {
                super.onFail(reason)
                // A failed request shows the panel only if nothing was loaded before.
                showNoData.value = observableList.isEmpty()
            }
        })
    }

    /** The page is shown: its exposure goes to the user-action log. */
    fun onVisible() {
        // An empty userAction falls back to the default exposure label.
        LogUpUtils.userAction(resourceFrom, exposureTag, blockId.toString(), userAction.ifEmpty { "曝光" })
    }
}
