/*
 * Loads paged book lists and turns each book into a BookItemVM in an observable list, which the
 * RecyclerView reads through itemBinding. requestBooks asks for page pn; applyBooks appends the
 * results, advances pn and sets noData and noMoreData. A refresh resets pn to 1, clears the list
 * and caches the response; a failed first page falls back to that cache. pn, observableList and
 * isFirstLoad are shared by the request callbacks and the fragment.
 */
package com.zalratec.vmnovel.ui.activity.main.player

import android.app.Application

import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.MultiBooksResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.commonvm.BookItemVM
import com.zalratec.vmnovel.utils.manager.PrefsManager

import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.base.BaseModel
import me.goldze.mvvmhabit.base.MultiItemViewModel
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent
import me.tatarka.bindingcollectionadapter2.ItemBinding

class PlayerFgViewModel(application: Application) : BaseViewModel<BaseModel>(application) {

    companion object {
        private const val topicName = "Topic"

        // Appends one page of books; a refresh also clears the list and caches the response
        private fun PlayerFgViewModel.applyBooks(
            model: MultiBooksResp?,
            refresh: Boolean = true
        ) {
            // On a null response or result the list and pn stay unchanged; the empty view shows
            // only if nothing was loaded before.
            if (model?.result == null) {
                noMoreData.value = true
                noData.value = observableList.isEmpty()
                return
            }
            // Clearing only after a non-null result keeps the old items on screen when a refresh
            // brings nothing back.
            if (refresh) {
                observableList.clear()
                PrefsManager.setPlayerCache(model)
            }

            // After page 1 loads, pn becomes 2, so the next load-more asks for page 2.
            pn++
            val list = ArrayList<BookItemVM>()
            // Numbers count from 1 within this response only: a 10-book page gets "1" to "10", and
            // the next page starts at "1" again.
            var idx = 0
            model.result.forEach {
                it.index = (++idx).toString()
                list.add(BookItemVM(this@applyBooks, it, "").apply {
                    setClickAction("detail")
                    multiItemType(topicName)
                })
            }
            observableList.addAll(list)
            // A page with fewer than 10 books counts as the last one; 7 books sets true, while
            // exactly 10 keeps load-more on.
            noMoreData.value = model.result.size < 10
            noData.value = observableList.isEmpty()
        }

    }

    var noData: SingleLiveEvent<Boolean> = SingleLiveEvent<Boolean>()
    var noMoreData: SingleLiveEvent<Boolean> = SingleLiveEvent<Boolean>()
    var isFirstLoad = true
    var pn = 1
    var observableList: ObservableList<MultiItemViewModel<*>> = ObservableArrayList()
    var itemBinding: ItemBinding<MultiItemViewModel<*>> = ItemBinding.of(PlayerFgItemBinder)

    override fun onCreate() {
        super.onCreate()
        XsApp.getInstance().recordPageView("有声听书")
    }

    fun setupRecyclerView(rv: RecyclerView) {

        // Every position gets all 12 spans, so each item fills a whole row.
        val layoutManager = GridLayoutManager(rv.context, 12)
            .apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        val item = observableList[position]
                        when (item.itemType) {
                            topicName -> {

                            }

                        }
                        return 12
                    }
                }
            }
        rv.layoutManager = layoutManager

    }

    /**
     * With false the current pn is sent, which applyBooks has already moved on to the next page.
     */
    fun requestBooks(refresh: Boolean = true) {
        if (refresh) {
            pn = 1
        }

        // The dialog opened here is closed in onFinish.
        showDialog()
        BookApi.getInstance().getPlayerBooks(pn)
            .subscribe(object : SimpleEasySubscriber<MultiBooksResp>() {
                override fun onFinish(
                    isSuccess: Boolean,
                    response: MultiBooksResp?,
                    t: Throwable?
                ) {
                    super.onFinish(isSuccess, response, t)
                    this@PlayerFgViewModel.dismissDialog()
                }

                override fun onSuccess(resp: MultiBooksResp) {
                    super.onSuccess(resp)
                    // Only a successful response clears isFirstLoad.
                    isFirstLoad = false
                    applyBooks(resp, refresh)
                }

                override fun getClassType(): Class<MultiBooksResp> {
                    return MultiBooksResp::class.java
                }

                override fun onFail(reason: String) {
                    super.onFail(reason)
                    // First page failed: show the cached list instead
                    if (pn == 1) {
                        // The default refresh=true makes the cache replace the list and moves pn
                        // to 2; a null cache takes applyBooks' null branch.
                        applyBooks(PrefsManager.getPlayerCache())
                    }
                }
            })
    }

}
