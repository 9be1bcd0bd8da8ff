/*
 * Shows a book's detail page and lets the reader open its chapter list as a side drawer or a
 * dialog. Entry is through start, which packs the book id, the source tag and a guide flag into
 * the intent. initData has the view model load the book by that id. initViewObservable styles the
 * page by theme and template, then binds the view model's uiChange LiveData to the drawer, the
 * catalog order, load-more and the title bar. Comment events from RxBus flow into the view model,
 * and the overridden startActivity routes the view model's navigation requests to the reader or to
 * another detail page.
 */
package com.zalratec.vmnovel.ui.activity.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.Statistics
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.CommentEvent
import com.zalratec.vmnovel.data.network.AppViewModelFactory
import com.zalratec.vmnovel.databinding.AtDetailBinding
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import com.zalratec.vmnovel.ui.activity.read.catalog.CatalogDg
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.SettingManager
import io.reactivex.android.schedulers.AndroidSchedulers
import me.goldze.mvvmhabit.base.BaseAt
import me.goldze.mvvmhabit.bus.RxBus

class DetailAt : BaseAt<AtDetailBinding, DetailViewModel>() {

    var adContainer: ViewGroup? = null

    companion object {
        private const val BOOK_ID = "BOOK_ID"
        private const val FROM_SOURE = "FROM_SOURE"
        private const val SHOW_HOME_GUIDE = "show_home_guide"

        /**
         * An isPlayer of exactly 1 opens PlayerDetailAt and any other value opens DetailAt. The
         * guide flag is true when a DetailAt is already in the activity stack, for example when
         * one detail page opens another, and it later reveals titleHome.
         */
        fun start(activity: Context, bookId: Int, fromSource: String = "", isPlayer: Int = 0) {
            val intent = if(isPlayer == 1) Intent(activity, PlayerDetailAt::class.java) else Intent(activity, DetailAt::class.java)

            intent.putExtra(BOOK_ID, bookId)
            intent.putExtra(FROM_SOURE, fromSource)
            intent.putExtra(SHOW_HOME_GUIDE, ActivityUtils.isActivityExistsInStack(DetailAt::class.java))
            activity.startActivity(intent)
        }
    }

    override fun getPageTitle(): String = Statistics.BOOK

    /**
     * While the catalog drawer is open, Back only closes it and the event is consumed, so the
     * activity is not finished. Otherwise the default handling applies.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && binding.drawerLayout.isDrawerOpen(Gravity.END)) {
            binding.drawerLayout.closeDrawer(Gravity.END)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()

        // Close the catalog drawer if it is still open when returning to the page
        if (binding.drawerLayout.isDrawerOpen(Gravity.END)) {
            binding.drawerLayout.closeDrawer(Gravity.END)
        }
    }

    /**
     * Every CommentEvent posted on the default bus is delivered on the main thread and passed to
     * addComment. The Disposable goes to the view model's addSubscribe, so the view model keeps
     * the subscription rather than this activity.
     */
    private fun subscribeCommentEvents() {
        var d: io.reactivex.disposables.Disposable = RxBus.getDefault().toObservable(CommentEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { eventInstance -> viewModel.addComment(eventInstance.comment) }

        viewModel.addSubscribe(d)
    }

    override fun initStatusBar() {
        // With a dark theme and any template except "6", the bar is dark grey with light icons.
        // Templates "5" and "6" otherwise get a transparent bar with light icons, and every other
        // case uses the base styling. So dark theme with "6" still ends up transparent.
        if (FunUtils.isDarkTheme() && FunUtils.tmp_detail != "6") {
            ImmersionBar.with(this).reset().statusBarDarkFont(false).statusBarColor(R.color._2A313A).init()
        } else {
            if (FunUtils.tmp_detail != "5" && FunUtils.tmp_detail != "6") {
                super.initStatusBar()
            } else {
                ImmersionBar.with(this).reset().statusBarDarkFont(false).statusBarColor(R.color.transparent).init()
            }
        }
    }

    override fun initViewObservable() {

        // This repeats the status bar condition so the page colours match the bar chosen in
        // initStatusBar.
        if (FunUtils.isDarkTheme() && FunUtils.tmp_detail != "6") {
            binding.inMainContainer.rootLayout.setBackgroundColor(getResColor(R.color._21272E))
            binding.inMainContainer.contentLayout.setBackgroundColor(getResColor(R.color._21272E))
            binding.inMainContainer.rlTitle.setBackgroundColor(getResColor(R.color._2A313A))
            binding.inChapterContainer.chapterHeader.setBackgroundColor(getResColor(R.color._2A313A))
            binding.inMainContainer.ivBack.setImageResource(R.drawable.ic_login_back)
            (binding.inMainContainer.rlTitle.layoutParams as LinearLayout.LayoutParams).topMargin = BarUtils.getStatusBarHeight()
            (binding.inChapterContainer.llLayout.layoutParams as LinearLayout.LayoutParams).topMargin = ConvertUtils.dp2px(20f)
        } else {
            if (FunUtils.tmp_detail == "5") {
                binding.inMainContainer.rlTitle.visibility = View.GONE
                binding.inMainContainer.divider.visibility = View.GONE
            } else if (FunUtils.tmp_detail == "6") {
                if (FunUtils.isDarkTheme()){
                    binding.inMainContainer.rootLayout.setBackgroundColor(getResColor(R.color._21272E))
                    binding.inMainContainer.contentLayout.setBackgroundColor(getResColor(R.color._21272E))
                }

                binding.inMainContainer.rlTitle.visibility = View.GONE
                viewModel.uiChange.titleBgColor.observe(this) {
                    it?.let { it -> binding.inMainContainer.rlTitle2.setBackgroundColor(it) }
                }
                binding.inMainContainer.rvContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // The comparison is strict. An offset of 300 px shows the title, while
                        // exactly 210 px keeps it hidden.
                        binding.inMainContainer.rlTitle2.visibility = if (recyclerView.computeVerticalScrollOffset() > 210) View.VISIBLE else View.GONE
                    }
                })
            }
        }
        val fromSource = intent.getStringExtra(FROM_SOURE)
        viewModel.fromSource = fromSource ?: ""

        // The drawer starts locked shut, so it cannot be swiped open. It stays that way until
        // drawerLockMode delivers a new mode.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        viewModel.uiChange.drawerLockMode.observe(this) {
            binding.drawerLayout.setDrawerLockMode(it)
        }

        // When reversed, the list scrolls to the last index so the top of the reversed list is
        // visible. With 50 chapters that is position 49, and unreversed it is 0.
        viewModel.uiChange.catalogReversed.observe(this) {
            (binding.inChapterContainer.rvCatalog.layoutManager as LinearLayoutManager).reverseLayout = it
            (binding.inChapterContainer.rvCatalog.layoutManager as LinearLayoutManager).scrollToPosition(if (it) viewModel.chapters.size - 1 else 0)
        }


        viewModel.uiChange.openCatalog.observe(this) {

            // The app id "aiquxs" shows the catalog as a dialog, and every other app opens the end
            // drawer.
            if (FunUtils.appID == "aiquxs") {
                showCatalogsDialog()

            }else{
                binding.drawerLayout.openDrawer(Gravity.END)
            }
        }
        if (intent.getBooleanExtra(SHOW_HOME_GUIDE, false)) {
            binding.inMainContainer.titleHome.visibility = View.VISIBLE
        }

        viewModel.uiChange.enableLoadMore.observe(this) {
            binding.inMainContainer.refreshLayout.setEnableLoadMore(it)
        }
        // The refresh layout is passed along so loadMore can act on it when loading ends.
        binding.inMainContainer.refreshLayout.setOnLoadMoreListener {
            viewModel.loadMore(it)
        }

        subscribeCommentEvents()
    }

    private fun showCatalogsDialog() {

        // If the book has not loaded yet, book is null and no dialog is shown.
        val b = viewModel.book.get()

        b?.let { it ->

            val dg = CatalogDg(this)
            dg.catalogModel.setWordCoin(it.word_coin)
            dg.catalogModel.setBookId(it.book_id)
            dg.catalogModel.loadCatalog(it.book_id, 0, viewModel.catalogSource)

            // A chapter position above 0 is saved as read progress with the other fields zeroed
            // before the reader opens. Position 0 leaves any earlier saved progress as it was.
            dg.catalogModel.setOnChapterClick { dialog, chapterPosition ->

                if(chapterPosition>0){
                    SettingManager.getInstance().saveReadProgress(it.book_id, chapterPosition, 0, 0)
                }
                val fromSource = intent.getStringExtra(FROM_SOURE)
                ReadAt.start(this, it, fromSource ?: "") ; dialog.dismiss()
            }

            dg.showCatalog(it.book_name)
        }

    }

    override fun initData() {
        super.initData()
        // A missing extra loads book id 0.
        viewModel.loadBook(intent.getIntExtra(BOOK_ID, 0))
    }

    override fun initViewModel(): DetailViewModel {
        val factory = AppViewModelFactory.getInstance(application)
        return ViewModelProviders.of(this, factory).get(DetailViewModel::class.java)
    }


    override fun initContentView(bundle: Bundle?): Int = R.layout.at_detail

    override fun initVariableId(): Int = 2

    /**
     * The view model requests navigation through this override with a bundle. Classes other than
     * the two handled here do nothing.
     */
    override fun startActivity(clz: Class<*>, bundle: Bundle) {
        when (clz) {
            ReadAt::class.java -> {
                val idx = bundle.getInt("index")
                val book = bundle.getSerializable("bookCityBaseFg") as Books.Book
                // An index of -100 opens the reader through ReadAt.start. Any other index opens it
                // at that chapter through startAtChapter, and both pass on this page's source tag.
                if (idx == -100) {
                    val fromSource = intent.getStringExtra(FROM_SOURE)
                    ReadAt.start(this, book, fromSource ?: "")
                } else {
                    ReadAt.startAtChapter(this,book,idx,intent.getStringExtra(FROM_SOURE) )
                }
            }
            DetailAt::class.java -> {
                val bookId = bundle.getInt("bookId")
                // A missing "form" value becomes an empty source tag, and the new page opens as a
                // DetailAt.
                start(this, bookId, bundle.getString("form", ""))
            }
        }
    }

}
