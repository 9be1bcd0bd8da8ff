package com.zalratec.vmnovel.ui.activity.main.bookrack

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.ObservableArrayList
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.AdBean
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.OpenHomeDrawerEvent
import com.zalratec.vmnovel.data.entity.RefreshCollectionListEvent
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import com.zalratec.vmnovel.ui.commonvm.GDTItemVM
import com.zalratec.vmnovel.ui.commonvm.InnerAdItemVM
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import com.zalratec.vmnovel.utils.manager.AdManager
import com.zalratec.vmnovel.utils.manager.AdManagerCSJ
import com.zalratec.vmnovel.utils.manager.AdManagerGDT
import com.zalratec.vmnovel.utils.manager.ShujiaManager
import com.zalratec.vmnovel.utils.manager.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers
import me.goldze.mvvmhabit.base.BaseModel
import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.base.MultiItemViewModel
import me.goldze.mvvmhabit.binding.command.BindingAction
import me.goldze.mvvmhabit.binding.command.BindingCommand
import me.goldze.mvvmhabit.binding.command.BindingConsumer
import me.goldze.mvvmhabit.bus.RxBus
import me.tatarka.bindingcollectionadapter2.ItemBinding

/**
 * The shelf: XsApp's shelf list as grid or list rows, with the server's shelf ad (position "12") and the
 * SDKs' preloaded shelf feed ads after the books, the rotating banner row (position "2") above them, the
 * invite banner (pos_info "6") and the history, audio-history and manage buttons.
 */
class BookRackVM(application: Application) : BaseViewModel<BaseModel>(application) {
    val observableList = ObservableArrayList<MultiItemViewModel<BaseViewModel<*>>>()
    val itemBinding: ItemBinding<MultiItemViewModel<BaseViewModel<*>>> = ItemBinding.of(BookRackItemBinding)
    val historyCommand = BindingCommand(HistoryCommand)
    val audioHistoryCommand = BindingCommand(AudioHistoryCommand)
    val bookManageCommand = BindingCommand(BookManageCommand)
    val inviteCommand = BindingCommand(InviteCommand)
    val inviteView = BindingCommand(InviteView)
    /** Home layout "1" keeps the mine page in a drawer, which this button opens. */
    val mineInDrawer get() = FunUtils.tmp_home_tab == "1"
    val mineCommand = BindingCommand<Any>(BindingAction { RxBus.getDefault().post(OpenHomeDrawerEvent(true)) })

    /** List rows rather than a grid. */
    var listMode = false
    /** The banner row above the books. */
    var withBanner = false
    private var innerAd: AdBean? = null
    /** The banner rotation's next merchant. */
    private var sjBannerIndex = 0
    private var sjBannerLoader: SjBannerLoader? = null

    override fun onCreate() {
        addSubscribe(RxBus.getDefault().toObservable(RefreshCollectionListEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe { showBooks() })
    }

    /** Shows the shelf, asks for its API ad and brings it in line with the server's shelf. */
    fun loadShelf() {
        showBooks()
        if (FunUtils.isAdMerchantExist("12", "6")) AdManager.getApiAd(12, "6", FunUtils.getAdMerchantCodeId("12", "6")) {
            innerAd = it
            showBooks()
        }
        if (UserManager.isLogin()) FunUtils.syncShuJia(null)
    }

    fun showBooks() {
        val rows = ArrayList<MultiItemViewModel<BaseViewModel<*>>>()
        if (withBanner) rows.add(SjBannerItemVM(this))
        XsApp.getInstance().shuJiaList.forEach { rows.add(BookRackBookVM(this, it, if (listMode) "list" else "grid")) }
        innerAd?.let { rows.add(InnerAdItemVM(this, it).apply { multiItemType(if (listMode) "ad_inner_list" else "ad_inner_grid") }) }
        if (listMode) AdManagerGDT.gdtSJList.firstOrNull()?.let { rows.add(GDTItemVM(this, it.adView).apply { multiItemType("gdt_ad_list") }) }
        AdManagerCSJ.feedAds["12"]?.firstOrNull()?.let { rows.add(GDTItemVM(this, it).apply { multiItemType(if (listMode) "ad_list" else "ad_grid") }) }
        observableList.clear()
        observableList.addAll(rows)
    }

    /**
     * Shows the banner of the next merchant of position "2" ([cycleStart]: the first): an API ad in [view], an
     * SDK's banner in [viewGroup]. A merchant with nothing to show passes on to the next.
     */
    fun showSjBanner(viewGroup: ViewGroup, view: ImageView, cycleStart: Boolean) {
        if (cycleStart) sjBannerIndex = 0
        sjBannerLoader = SjBannerLoader(this, viewGroup, view)
        val merchants = XsApp.getInstance().sysInitBean.ad_info?.get("2")?.entries?.toList().orEmpty()
        val merchant = merchants.getOrNull(sjBannerIndex++) ?: return
        val bean = AdBean().apply { position = "2"; sdk_id = merchant.key; tag_id = merchant.value }
        val callback = SjBannerCallback(bean, this, cycleStart, viewGroup, view)
        if (bean.sdk_id != "6") return callback(true)
        AdManager.getApiAd(2, bean.sdk_id, bean.tag_id) { ad ->
            if (ad == null) return@getApiAd callback(false)
            ImgLoader.loadImg(view, ad.img_url)
            view.setOnClickListener(SjBannerClickListener(ad, this, cycleStart, viewGroup, view))
            AdManager.apiBack(ad)
        }
    }

    /** The banner of SDK [sdkId]; only GDT ("3") has a banner, the others pass on to the next merchant. */
    fun loadSdkBanner(sdkId: String?) {
        val loader = sjBannerLoader ?: return
        if (sdkId == "3") loader.load() else showSjBanner(loader.viewGroup, loader.view, false)
    }
}

/** A book on the shelf; a tap opens it in the reader. */
class BookRackBookVM(vm: BookRackVM, val book: Books.Book, type: String) : MultiItemViewModel<BaseViewModel<*>>(vm) {
    val itemClick = BindingCommand(BindingConsumer<View> { v ->
        ShujiaManager.updateBookRead(book.book_id)
        ReadAt.start(v.context, book, "书架")
    })

    init {
        multiItemType(type)
    }
}

/** The banner row: the rotation starts in the row's views once they are bound. */
class SjBannerItemVM(vm: BookRackVM) : MultiItemViewModel<BaseViewModel<*>>(vm) {
    val currentView = BindingCommand(BindingConsumer<View> { v ->
        vm.showSjBanner(v.findViewById(R.id.flSjBanner), v.findViewById(R.id.ivSjBanner), true)
    })

    init {
        multiItemType("banner")
    }
}
