/*
 * Feeds the book city screen three LiveData values: channels for the tabs, and rows and noData for
 * one channel's page. Channel lists are shared through XsApp's initConfig.nav_info and the
 * PrefsManager cache. loadChannels reads that shared state, and saveChannels writes it when an
 * UpdateTabEvent arrives over RxBus. onCreate must run before such events are heard. loadPage
 * turns the server's blocks into typed rows through rows(). It shows a loading dialog that
 * onFinish always closes.
 */
package com.zalratec.vmnovel.ui.activity.main.bookcity

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.BlockBean
import com.zalratec.vmnovel.data.entity.ChannelBean
import com.zalratec.vmnovel.data.entity.ClassifyResp
import com.zalratec.vmnovel.data.entity.MyChannelResp
import com.zalratec.vmnovel.data.entity.NavInfo
import com.zalratec.vmnovel.data.entity.UpdateTabEvent
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityResultEntity.Companion.AD_BANNER
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityResultEntity.Companion.BANNER
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityResultEntity.Companion.BOOK2
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityResultEntity.Companion.HOT_SEARCH
import com.zalratec.vmnovel.ui.commonvm.BannerItemVM
import com.zalratec.vmnovel.utils.manager.PrefsManager
import me.goldze.mvvmhabit.base.BaseModel
import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.bus.RxBus

/**
 * The book city: the user's channels (the config's, else the server's, else the last saved) and the rows of a
 * channel's page from the server. Channels edited in BookCityTabEditorAt come back as an UpdateTabEvent: they
 * are saved (config and cache) and the tabs follow them.
 */
class BookCityVM(application: Application) : BaseViewModel<BaseModel>(application) {
    val channels = MutableLiveData<List<ChannelBean>>()
    val rows = MutableLiveData<List<BookCityResultEntity>>()
    val noData = MutableLiveData<Boolean>()

    override fun onCreate() {
        super.onCreate()
        addSubscribe(RxBus.getDefault().toObservable(UpdateTabEvent::class.java).subscribe { saveChannels(it.list) })
    }

    fun loadChannels() {
        // A non-null my_channel ends the load here even when empty, which leaves no tabs and sends
        // no request.
        XsApp.getInstance().initConfig.nav_info?.my_channel?.let {
            channels.value = it
            return
        }
        BookApi.getInstance().channel.subscribe(object : SimpleEasySubscriber<MyChannelResp>() {
            override fun getClassType() = MyChannelResp::class.java

            override fun onSuccess(t: MyChannelResp) {
                PrefsManager.setBookCityTitleCache(t)
                // Storing the result in the config means the next loadChannels takes the branch
                // above and skips the request.
                XsApp.getInstance().initConfig.nav_info = t.result
                channels.value = t.result?.my_channel.orEmpty()
            }

            override fun onFail(reason: String) {
                super.onFail(reason)
                // Without a cached response this yields an empty list rather than null.
                channels.value = PrefsManager.getBookCityTitleCache()?.result?.my_channel.orEmpty()
            }
        })
    }

    private fun saveChannels(mine: List<ChannelBean>) {
        val nav = XsApp.getInstance().initConfig.nav_info ?: NavInfo()
        val ids = mine.map { it.channel_id }
        // This must read the old my_channel before the next line replaces it. Example: my [1,2],
        // default [3], new mine [2,3] gives default [1]. Old picks come first, and a channel found
        // in both old lists stays twice.
        nav.default_channel = (nav.my_channel.orEmpty() + nav.default_channel.orEmpty()).filter { it.channel_id !in ids }
        nav.my_channel = mine
        XsApp.getInstance().initConfig.nav_info = nav
        // The cache gets the same NavInfo as the config, so a later failed request in loadChannels
        // falls back to these edited tabs.
        PrefsManager.setBookCityTitleCache(MyChannelResp().apply { result = nav })
        channels.value = mine
    }

    fun loadPage(channelId: Int) {
        showDialog()
        BookApi.getInstance().getBookCity(channelId).subscribe(object : SimpleEasySubscriber<ClassifyResp>() {
            override fun getClassType() = ClassifyResp::class.java

            override fun onSuccess(t: ClassifyResp) {
                // Even with no blocks the rows hold the channel's banner row, while noData below
                // turns true.
                rows.value = rows(channelId, t.result.orEmpty())
                noData.value = t.result.isNullOrEmpty()
            }

            override fun onFail(reason: String) {
                super.onFail(reason)
                // rows keeps the previous channel's value.
                noData.value = true
            }

            override fun onFinish(suc: Boolean, result: ClassifyResp?, throwable: Throwable?) {
                dismissDialog()
            }
        })
    }

    /** The channel's banners, then a row per block by its style; hot-search blocks in a run share one row. */
    private fun rows(channelId: Int, blocks: List<BlockBean>): List<BookCityResultEntity> {
        // The banner row always comes first, with no blocks. This also means the first hot-search
        // block never has a hot-search row to join.
        val rows = mutableListOf(BookCityResultEntity(AD_BANNER, channelId, mutableListOf(), BannerItemVM(channelId, this)))
        for (block in blocks) {
            // Styles 1 to 5 are kept. Any other, such as 0, 6 or 7, is shown as a two-book row.
            val type = if (block.style in BANNER..HOT_SEARCH) block.style else BOOK2
            // Only consecutive hot-search blocks merge. Styles [5,5,3,5] give banner, hot-search
            // with two blocks, three-book row, then hot-search with one block.
            if (type == HOT_SEARCH && rows.last().itemType == HOT_SEARCH) rows.last().blocks.add(block)
            else rows.add(BookCityResultEntity(type, channelId, mutableListOf(block)))
        }
        return rows
    }
}
