/*
 * Hosts the main screen: a bottom bar of up to five TabView tabs, each showing one fragment from a
 * list, plus a start-side drawer that can hold MineFg. FunUtils.tmp_home_tab and the related tmp_
 * switches decide the labels, the fragment classes and the tab that opens first. initData
 * subscribes to events, fills tabMap and fragments, then adds every fragment at once with one
 * shown. onClick later shows a fragment by tab position, so tab order and fragment order must
 * match. RxBus events from elsewhere become tab clicks, red-dot flags, drawer moves, ad preloads
 * and reward handling.
 */
package com.zalratec.vmnovel.ui.activity.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.SparseArray
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.SPKey
import com.zalratec.vmnovel.Statistics
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.CSJFeedEvent
import com.zalratec.vmnovel.data.entity.ExitRecommendEvent
import com.zalratec.vmnovel.data.entity.FindBookEvent
import com.zalratec.vmnovel.data.entity.GdtFeedEvent
import com.zalratec.vmnovel.data.entity.HomeTabEvent
import com.zalratec.vmnovel.data.entity.ListenBookEvent
import com.zalratec.vmnovel.data.entity.OpenHomeDrawerEvent
import com.zalratec.vmnovel.data.entity.ReLoadChapterEvent
import com.zalratec.vmnovel.data.entity.RedDotFlagEvent
import com.zalratec.vmnovel.data.entity.RewardVideoCacheEvent
import com.zalratec.vmnovel.data.entity.TDFeedEvent
import com.zalratec.vmnovel.data.entity.UpdateBookFlagEvent
import com.zalratec.vmnovel.data.entity.WakeUpEvent
import com.zalratec.vmnovel.databinding.AtHomeBinding
import com.zalratec.vmnovel.ui.activity.feedback.FeedbackAt
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCity2Fg
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCity3Fg
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCity4Fg
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCity5Fg
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityFg
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityPlayerFg
import com.zalratec.vmnovel.ui.activity.main.bookrack.BookRack2Fg
import com.zalratec.vmnovel.ui.activity.main.bookrack.BookRack3Fg
import com.zalratec.vmnovel.ui.activity.main.bookrack.BookRack4Fg
import com.zalratec.vmnovel.ui.activity.main.bookrack.BookRackFg
import com.zalratec.vmnovel.ui.activity.main.classify.Classify5Fg
import com.zalratec.vmnovel.ui.activity.main.mine.Mine2Fg
import com.zalratec.vmnovel.ui.activity.main.mine.Mine3Fg
import com.zalratec.vmnovel.ui.activity.main.mine.Mine4Fg
import com.zalratec.vmnovel.ui.activity.main.mine.MineFg
import com.zalratec.vmnovel.ui.activity.main.push.HomePushFg
import com.zalratec.vmnovel.ui.activity.main.rank.Rank2Fg
import com.zalratec.vmnovel.ui.activity.main.rank.Rank3Fg
import com.zalratec.vmnovel.ui.activity.main.rank.Rank4Fg
import com.zalratec.vmnovel.ui.activity.main.rank.Rank5Fg
import com.zalratec.vmnovel.ui.activity.main.rank.Rank6Fg
import com.zalratec.vmnovel.ui.activity.main.rank.RankFg
import com.zalratec.vmnovel.ui.activity.main.view.TabView
import com.zalratec.vmnovel.ui.service.InitializeService
import com.zalratec.vmnovel.utils.DialogUtils
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.MLog
import com.zalratec.vmnovel.utils.manager.AdManagerCSJ
import com.zalratec.vmnovel.utils.manager.AdManagerGDT
import com.zalratec.vmnovel.utils.manager.AdManagerTD
import com.zalratec.vmnovel.utils.manager.PrefsManager
import io.reactivex.android.schedulers.AndroidSchedulers
import me.goldze.mvvmhabit.base.BaseAt
import org.greenrobot.eventbus.EventBus

class HomeAt : BaseAt<AtHomeBinding, HomeVM>(), View.OnClickListener {

    companion object {
        /**
         * Key of the string extra that onNewIntent compares with "10" before jumping to the
         * bookshelf tab.
         */
        private const val PUSH_EXTRAS = "PUSH_EXTRAS"
        private const val EXIT_TIME = 1000L

        /**
         * pushExtras defaults to "10", so a plain launch that reaches onNewIntent switches to the
         * tab titled "书架". A null context makes this a no-op because startActivity is called
         * through ?.
         */
        fun launch(context: Context?, pushExtras: String? = "10") {
            val intent = Intent(context, HomeAt::class.java).putExtra(PUSH_EXTRAS, pushExtras)
            context?.startActivity(intent)
        }

        /**
         * Stores bookId as an Int under the key "14". initData reads it with default 0 and calls
         * viewModel.findBook only for a nonzero id. onNewIntent does not read this extra.
         */
        fun launchFindBook(context: Context?, bookId: Int) {
            val intent = Intent(context, HomeAt::class.java).putExtra("14", bookId)
            context?.startActivity(intent)
        }

        /**
         * Builds a chat URL from the configured number and opens it with ACTION_VIEW. If starting
         * the activity throws, the exception is caught and a short toast is shown instead of
         * crashing.
         */
        fun contactQq(context: Context?) {

            val bean = XsApp.getInstance().sysInitBean
            // A missing configured number is treated as "0". With "0", or when AppUtils.isAppInstalled rejects
            // the QQ package, the user is sent to FeedbackAt instead.
            val qqNumber=bean?.sys_conf?.qq_valid_number ?: "0"
            if (qqNumber!="0" && AppUtils.isAppInstalled("com.tencent.mobileqq")) {
                val url = "mqqwpa://im/chat?chat_type=wpa&uin=$qqNumber"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                try {
                    context?.startActivity(intent)
                } catch (e: Exception) {
                    ToastUtils.showShort("客服QQ异常")
                }

            } else {
                FeedbackAt.start(context!!)
            }



        }

        /**
         * Encodes the fixed string's bytes in the default charset with Base64.DEFAULT and logs the
         * encoded text through MLog.e. It then decodes that text back and logs it, so the second
         * log should match sourceStr.
         */
        fun base64RoundTrip() {
            //操作对象
            val sourceStr = "5Yaw5a+S5Y2D5Y+kIOS4h+eJqeWwpOmdmQrlv4PlrpzmsJTpnZkg5pyb5oiR54us56WeCuW/g+elnuWQiOS4gCDmsJTlrpznm7jpmo8K5oOz6KeB6Iul5L2ZIOS4h+WPmOS4jeaDigrml6Dll5Tml6Dnl7Qg5peg5qyy5peg5rGCCuaXoOiIjeaXoOW8gyDml6DkuLrml6DmiJE="

            //操作一：字符串转字节数组
            val ori = sourceStr.toByteArray()

            //操作二：加密字节数组
            val encrypt = Base64.encode(ori, Base64.DEFAULT)

            //操作三：加密字节数组转为字符串
            val encryptStr = String(encrypt)
            MLog.e("=========>>> 加密后：$encryptStr")

            //操作四：解密
            val decrypt = Base64.decode(encryptStr, Base64.DEFAULT)

            //操作五：解密字节数组转字符串
            val decryptStr = String(decrypt)
            MLog.e("=========>>> 解密密后：$decryptStr")
        }

    }

    /**
     * Tab currently marked selected. initData assigns it before any click listener is attached,
     * and onClick reads it before anything else.
     */
    lateinit var currentTab: TabView
    /**
     * Set in initData to fragments[defaultIndex], the fragment shown first.
     */
    lateinit var currentFg: Fragment
    /**
     * initData assigns it in the "1" layout and adds it to drawerContainer. The drawer-open
     * handler checks it with is MineFg before calling its view model.
     */
    lateinit var mineFg: Fragment //为了方便打开抽屉控制判断


    /**
     * reset() clears earlier bar settings before init(). A dark theme gets a transparent
     * navigation bar and light status-bar text. Otherwise the navigation bar uses colorStatusBar
     * and the status-bar text is dark.
     */
    private fun setupImmersionBar() {
        if (FunUtils.isDarkTheme()) {
            ImmersionBar.with(this)
                .reset()
                .navigationBarColor(R.color.transparent)
                .statusBarDarkFont(false).init()
        } else {
            ImmersionBar.with(this)
                .reset()
                .navigationBarColor(R.color.colorStatusBar)
                .statusBarDarkFont(true).init()
        }
    }


    /**
     * Fragments in tab order: index 0 belongs to tab1, index 4 to tab5. onClick and
     * FragmentUtils.showHide index into this list by position.
     */
    var fragments: MutableList<Fragment> = arrayListOf()
    /**
     * Maps HomeTabEvent tab keys to the tab views of the current layout. The same key can point to
     * different views: TAB_SHUJIA is tab1 in layout "1" but tab2 in layouts "3" and "4".
     */
    var tabMap: SparseArray<TabView> = SparseArray()

    /**
     * Subscribes to eleven RxBus event types, each observed on the main thread so the handlers may
     * touch views. Every Disposable is handed to viewModel.addSubscribe rather than kept in a
     * field.
     */
    private fun subscribeEvents() {
        val updateBookFlag =
            me.goldze.mvvmhabit.bus.RxBus.getDefault().toObservable(UpdateBookFlagEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The flag shows only when the bookshelf list is non-empty and at least one
                    // entry has has_new == 1. With an empty list, any() is already false.
                    var hasNew = XsApp.getInstance().shuJiaList.any { it.has_new == 1 }
                    tabMap.get(HomeTabEvent.TAB_SHUJIA)?.setFlag(XsApp.getInstance().shuJiaList.size > 0 && hasNew)


                }


        val redDotFlag = me.goldze.mvvmhabit.bus.RxBus.getDefault().toObservable(RedDotFlagEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Only type "9" is handled, and the flag value is read back from PrefsManager
                // rather than taken from the event. In layout "1", TAB_MINE is not mapped, so get
                // returns null and nothing happens.
                if (it.type == "9") tabMap.get(HomeTabEvent.TAB_MINE)?.setFlag(PrefsManager.getRedDotNotify("9"))
            }

        val homeTab = me.goldze.mvvmhabit.bus.RxBus.getDefault().toObservable(HomeTabEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // performClick goes through onClick, so a switch started by an event updates
                // selection, bars and tracking like a tap. A key missing from the current layout
                // is ignored: in layout "3", TAB_RANK is not in tabMap, so that event does
                // nothing.
                tabMap.get(it.tab)?.performClick()
            }

        val openDrawer = me.goldze.mvvmhabit.bus.RxBus.getDefault().toObservable(OpenHomeDrawerEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // initData locks the drawer closed, which stops the user from swiping it open.
                // openDrawer still opens it from code.
                if (it.isOpen) {
                    binding.drawerLayout.openDrawer(Gravity.START)
                    if (mineFg is MineFg) {
                        (mineFg as MineFg).viewModel.onDrawerOpened()
                    }
                } else {
                    binding.drawerLayout.closeDrawer(Gravity.START)
                }
            }


        val feedEvent = me.goldze.mvvmhabit.bus.RxBus.getDefault().toObservable(CSJFeedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Preloads feed ads for the event's ad position through AdManagerCSJ. The
                // GdtFeedEvent and TDFeedEvent handlers below do the same with AdManagerGDT and
                // AdManagerTD.
                AdManagerCSJ.preLoadAdView(this, it.adPosition)
            }

        val feedEventGDT = me.goldze.mvvmhabit.bus.RxBus.getDefault().toObservable(GdtFeedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                AdManagerGDT.preloadFeed(this, it.adPosition)
            }

        val wakeUp = me.goldze.mvvmhabit.bus.RxBus.getDefault().toObservable(WakeUpEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Each WakeUpEvent calls FunUtils.openPassCode with this activity.
                FunUtils.openPassCode(this)
            }

        val reward = me.goldze.mvvmhabit.bus.RxBus.getDefault().toObservable(RewardVideoCacheEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Every cached-reward event is tracked first. Positions not listed in the when are
                // only tracked. "10" and "19" both call viewModel.grantReward, and "16" calls
                // grantBookReward(1). "21" and "101" post ListenBookEvent on EventBus rather than
                // RxBus.
                XsApp.getInstance().trackEvent(Statistics.REWARD_VIDEO_EVENT, Statistics.REWARD_VIDEO_CACHED)
                // 按广告位处理激励视频的结果
                when (it.adPosition) {
                    "10" -> viewModel.grantReward()
                    "16" -> viewModel.grantBookReward(1)
                    "21", "101" -> EventBus.getDefault()
                        .post(ListenBookEvent())
                    "18" -> {
                        // The flag is stored under a key that ends with SPKey.daySuffix(), so the
                        // stored true belongs to that suffix only. ReLoadChapterEvent is posted
                        // after the write, so receivers reading the preference find it already
                        // set.
                        val key =
                            "readDailyRestDialog" + SPKey.daySuffix()
                        SPUtils.getInstance().put(key, true)
                        EventBus.getDefault().post(ReLoadChapterEvent())
                    }
                    "19" -> viewModel.grantReward()
                    "103" -> {
                        // Same scheduling as in initStatusBar(): read_start_ad_time is in seconds and is
                        // converted to milliseconds. The default 2700 pushes "readStartAd"
                        // 2,700,000 ms into the future.
                        val time: Int = XsApp.getInstance().sysInitBean?.sys_conf?.read_start_ad_time ?: 2700
                        val nextTime: Long = System.currentTimeMillis() + time * 1000

                        SPUtils.getInstance().put(
                            "readStartAd",
                            nextTime
                        )
                    }


                }
            }

        val td = me.goldze.mvvmhabit.bus.RxBus.getDefault().toObservable(TDFeedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                AdManagerTD.preloadFeed(this, it.adPosition)
            }


        val exitRecommendEvent = me.goldze.mvvmhabit.bus.RxBus.getDefault().toObservable(ExitRecommendEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // ExitRecommendEvent and FindBookEvent only forward their bookId to the view
                // model. findBook also receives this activity.
                viewModel.showExitRecommend(it.bookId)
            }

        val findBook = me.goldze.mvvmhabit.bus.RxBus.getDefault().toObservable(FindBookEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                viewModel.findBook(this, it.bookId)
            }


        viewModel.addSubscribe(findBook)
        viewModel.addSubscribe(wakeUp)
        viewModel.addSubscribe(updateBookFlag)
        viewModel.addSubscribe(redDotFlag)
        viewModel.addSubscribe(homeTab)
        viewModel.addSubscribe(openDrawer)
        viewModel.addSubscribe(feedEvent)
        viewModel.addSubscribe(feedEventGDT)
        viewModel.addSubscribe(reward)
        viewModel.addSubscribe(td)
        viewModel.addSubscribe(exitRecommendEvent)

    }

    /***
     * 首次启动弹出隐私协议，并记录启动次数
     */
    override fun initStatusBar() {

        setupImmersionBar()
        // The "firstlaunch" flag defaults to true, is cleared right away and is stored with the
        // first launch time. The privacy dialog therefore shows only while that stored flag is
        // still absent or true.
        if (SPUtils.getInstance().getBoolean("firstlaunch", true)) {
            SPUtils.getInstance().put("firstlaunch", false)
            SPUtils.getInstance().put(
                "firstLaunchTime",
                System.currentTimeMillis()
            )
            DialogUtils.showPrivacyDialog(this)
        }


        // launchCount is read before it is incremented. The first launch reads 0 and stores 1. The
        // second launch reads 1, schedules readStartAd and stores 2. No later launch reschedules
        // it here.
        var launchCount = SPUtils.getInstance().getInt("launchCount", 0)
        MLog.e("===============>>> 启动次数 $launchCount")
        if (launchCount == 1) {
            // read_start_ad_time is treated as seconds. The 2700 default gives readStartAd = now +
            // 2,700,000 ms.
            val time: Int = XsApp.getInstance().sysInitBean?.sys_conf?.read_start_ad_time ?: 2700
            val nextTime: Long = System.currentTimeMillis() + time * 1000

            SPUtils.getInstance().put(
                "readStartAd",
                nextTime
            )
        }

        SPUtils.getInstance().put("launchCount", launchCount + 1)
    }

    override fun initData() {
        super.initData()
        subscribeEvents()
        // XsApp.needInit decides whether InitializeService is started from this screen.
        if (XsApp.getInstance().needInit) {
            InitializeService.start(this)
        }

        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        // Each branch labels the tab views, maps HomeTabEvent keys to them, fills fragments in tab
        // order and returns the index to show first. For example, "5" adds five fragments
        // (BookRack3Fg, a book city, Classify5Fg, a rank, Mine3Fg) and returns 1, so tab2 and the
        // book-city fragment open first.
        val defaultIndex =
            when (FunUtils.tmp_home_tab) {
                "1" -> {
                    findViewById<TabView>(R.id.tab1).setTabInfo(
                        "书架", R.drawable.ic_home_tab1_shujia,
                        R.drawable.ic_home_tab1_shujia_checked
                    )
                    findViewById<TabView>(R.id.tab2).setTabInfo(
                        "书城", R.drawable.ic_home_tab1_sc,
                        R.drawable.ic_home_tab1_sc_checked
                    )
                    findViewById<TabView>(R.id.tab3).setTabInfo(
                        "分类", R.drawable.ic_home_tab1_classify,
                        R.drawable.ic_home_tab1_classify_checked
                    )
                    findViewById<TabView>(R.id.tab4).setTabInfo(
                        "排行", R.drawable.ic_home_tab1_rank,
                        R.drawable.ic_home_tab1_rank_checked
                    )


                    tabMap.put(HomeTabEvent.TAB_SHUJIA, findViewById<TabView>(R.id.tab1))
                    tabMap.put(HomeTabEvent.TAB_SHUCHENG, findViewById<TabView>(R.id.tab2))
                    tabMap.put(HomeTabEvent.TAB_FENLEI, findViewById<TabView>(R.id.tab3))
                    tabMap.put(HomeTabEvent.TAB_RANK, findViewById<TabView>(R.id.tab4))

                    // Hiding tab5 leaves four visible tabs for the four fragments added below.
                    findViewById<LinearLayout>(R.id.tab5).visibility = View.GONE
                    if (FunUtils.tmp_book_rack == "2") {
                        fragments.add(BookRack2Fg())
                    } else {
                        fragments.add(BookRackFg())
                    }

                    if (FunUtils.tmp_book_city == "1") {
                        fragments.add(BookCityFg())
                    } else if (FunUtils.tmp_book_city == "4") {
                        fragments.add(BookCity4Fg())
                    } else if (FunUtils.tmp_book_city == "5") {
                        fragments.add(BookCity5Fg())
                    } else {
                        fragments.add(BookCity2Fg())
                    }

                    // tmp_classify "5" passes 6 to newInstance, "1" uses newInstance() with no
                    // arguments, and any other value uses the plain constructor.
                    when (FunUtils.tmp_classify) {
                        "5" -> fragments.add(
                            Classify5Fg.newInstance(
                                6
                            )
                        )
                        "1" -> fragments.add(
                            Classify5Fg.newInstance()
                        )
                        else -> fragments.add(Classify5Fg())
                    }

                    when (FunUtils.tmp_rank) {
                        "6" -> fragments.add(Rank6Fg())
                        "5" -> fragments.add(Rank5Fg())
                        "3" -> fragments.add(Rank3Fg())
                        "1" -> fragments.add(RankFg())
                        else -> fragments.add(Rank2Fg())
                    }


                    // MineFg goes into drawerContainer and not into fragments, so tab switches
                    // made through showHide never hide it.
                    mineFg = MineFg()
                    FragmentUtils.add(
                        supportFragmentManager,
                        mineFg,
                        binding.drawerContainer.id
                    )


                    // In a dark theme, the bottom bar gets a fixed dark background and its divider
                    // line is hidden. Layout "4" does the same.
                    if (FunUtils.isDarkTheme()){
                        binding.bottomBar.setBackgroundColor(getResColor(R.color._2A313A))
                        binding.viewBottomLine.visibility=View.GONE
                    }
                    1
                }
                "2" -> {
                    // Layout "2" sets titles only, maps TAB_PLAYER to tab3 and returns 0, so the
                    // bookshelf tab opens first.
                    findViewById<TabView>(R.id.tab1).setTabInfo("书架")
                    findViewById<TabView>(R.id.tab2).setTabInfo("精选")
                    findViewById<TabView>(R.id.tab3).setTabInfo("有声书")
                    findViewById<TabView>(R.id.tab4).setTabInfo("我的")
                    findViewById<LinearLayout>(R.id.tab5).visibility = View.GONE

                    tabMap.put(HomeTabEvent.TAB_SHUJIA, findViewById<TabView>(R.id.tab1))
                    tabMap.put(HomeTabEvent.TAB_SHUCHENG, findViewById<TabView>(R.id.tab2))
                    tabMap.put(HomeTabEvent.TAB_PLAYER, findViewById<TabView>(R.id.tab3))
                    tabMap.put(HomeTabEvent.TAB_MINE, findViewById<TabView>(R.id.tab4))

                    fragments.add(BookRack2Fg())
                    fragments.add(BookCity2Fg())
                    fragments.add(BookCityPlayerFg())
                    fragments.add(Mine2Fg())
                    0

                }
                "3" -> {
                    findViewById<TabView>(R.id.tab1).setTabInfo(
                        "首页", R.drawable.ic_home_tab3_sc,
                        R.drawable.ic_home_tab3_sc_checked
                    )
                    findViewById<TabView>(R.id.tab2).setTabInfo(
                        "书架", R.drawable.ic_home_tab3_shujia,
                        R.drawable.ic_home_tab3_shujia_checked
                    )
                    findViewById<TabView>(R.id.tab3).setTabInfo(
                        "我的", R.drawable.ic_home_tab3_mine,
                        R.drawable.ic_home_tab3_mine_checked
                    )

                    // Here the bookshelf key points to tab2 and the book-city key to tab1. Tabs 4
                    // and 5 are hidden, leaving three fragments for tab1 to tab3.
                    tabMap.put(HomeTabEvent.TAB_SHUJIA, findViewById<TabView>(R.id.tab2))
                    tabMap.put(HomeTabEvent.TAB_SHUCHENG, findViewById<TabView>(R.id.tab1))
                    tabMap.put(HomeTabEvent.TAB_MINE, findViewById<TabView>(R.id.tab3))
                    findViewById<LinearLayout>(R.id.tab4).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.tab5).visibility = View.GONE

                    if (FunUtils.tmp_book_city == "3") {
                        fragments.add(BookCity3Fg())
                    } else {
                        fragments.add(BookCityFg())
                    }
                    fragments.add(BookRack3Fg())
                    fragments.add(Mine3Fg())
                    0

                }
                "4" -> {
                    findViewById<TabView>(R.id.tab1).setTabInfo(
                        "书城", R.drawable.ic_home_tab4_sc,
                        R.drawable.ic_home_tab4_sc_checked
                    )
                    findViewById<TabView>(R.id.tab2).setTabInfo(
                        "书架", R.drawable.ic_home_tab4_shujia,
                        R.drawable.ic_home_tab4_shujia_checked
                    )
                    findViewById<TabView>(R.id.tab3).setTabInfo(
                        "听书", R.drawable.ic_home_tab1_player,
                        R.drawable.ic_home_tab1_player_checked
                    )
                    findViewById<TabView>(R.id.tab4).setTabInfo(
                        "书荒", R.drawable.ic_home_tab4_rank,
                        R.drawable.ic_home_tab4_rank_checked
                    )
                    findViewById<TabView>(R.id.tab5).setTabInfo(
                        "我的", R.drawable.ic_home_tab4_mine,
                        R.drawable.ic_home_tab4_mine_checked
                    )

                    tabMap.put(HomeTabEvent.TAB_SHUJIA, findViewById<TabView>(R.id.tab2))
                    tabMap.put(HomeTabEvent.TAB_SHUCHENG, findViewById<TabView>(R.id.tab1))
                    tabMap.put(HomeTabEvent.TAB_PLAYER, findViewById<TabView>(R.id.tab3))
                    tabMap.put(HomeTabEvent.TAB_RANK, findViewById<TabView>(R.id.tab4))
                    tabMap.put(HomeTabEvent.TAB_MINE, findViewById<TabView>(R.id.tab5))

                    if (FunUtils.tmp_book_city == "3") {
                        fragments.add(BookCity3Fg())
                    } else {
                        fragments.add(BookCityFg())
                    }
                    fragments.add(BookRack4Fg())
                    fragments.add(BookCityPlayerFg())

                    // With tmp_rank "5", the fourth slot holds a Classify5Fg created with 8 and
                    // the "书荒" title instead of Rank4Fg.
                    if (FunUtils.tmp_rank == "5") {
                        fragments.add(Classify5Fg.newInstance(8, "书荒"))
                    } else {
                        fragments.add(Rank4Fg())
                    }

                    fragments.add(Mine4Fg())

                    if (FunUtils.isDarkTheme()){
                        binding.bottomBar.setBackgroundColor(getResColor(R.color._2A313A))
                        binding.viewBottomLine.visibility=View.GONE
                    }
                    0

                }
                "5" -> {
                    findViewById<TabView>(R.id.tab1).setTabInfo(
                        "书架", R.drawable.ic_home_tab3_shujia,
                        R.drawable.ic_home_tab3_shujia_checked
                    )
                    findViewById<TabView>(R.id.tab2).setTabInfo(
                        "书城", R.drawable.ic_home_tab3_sc,
                        R.drawable.ic_home_tab3_sc_checked
                    )
                    findViewById<TabView>(R.id.tab3).setTabInfo(
                        "分类", R.drawable.ic_home_tab1_classify,
                        R.drawable.ic_home_tab1_classify_checked
                    )
                    findViewById<TabView>(R.id.tab4).setTabInfo(
                        "排行", R.drawable.ic_home_tab1_rank,
                        R.drawable.ic_home_tab1_rank_checked
                    )
                    findViewById<TabView>(R.id.tab5).setTabInfo(
                        "我的", R.drawable.ic_home_tab3_mine,
                        R.drawable.ic_home_tab3_mine_checked
                    )

                    tabMap.put(HomeTabEvent.TAB_SHUJIA, findViewById<TabView>(R.id.tab1))
                    tabMap.put(HomeTabEvent.TAB_SHUCHENG, findViewById<TabView>(R.id.tab2))
                    tabMap.put(HomeTabEvent.TAB_FENLEI, findViewById<TabView>(R.id.tab3))
                    tabMap.put(HomeTabEvent.TAB_RANK, findViewById<TabView>(R.id.tab4))
                    tabMap.put(HomeTabEvent.TAB_MINE, findViewById<TabView>(R.id.tab5))

                    fragments.add(BookRack3Fg())

                    if (FunUtils.tmp_book_city == "3") {
                        fragments.add(BookCity3Fg())
                    } else {
                        fragments.add(BookCityFg())
                    }
                    fragments.add(Classify5Fg())


                    if (FunUtils.tmp_rank == "3") {
                        fragments.add(Rank3Fg())
                    } else {
                        fragments.add(Rank5Fg())
                    }



                    fragments.add(Mine3Fg())
                    1

                }
                "6" -> {
                    findViewById<TabView>(R.id.tab1).setTabInfo(
                        "书架", R.drawable.ic_home_tab1_shujia,
                        R.drawable.ic_home_tab1_shujia_checked
                    )
                    findViewById<TabView>(R.id.tab2).setTabInfo(
                        "书城", R.drawable.ic_home_tab1_sc,
                        R.drawable.ic_home_tab1_sc_checked
                    )
                    findViewById<TabView>(R.id.tab3).setTabInfo(
                        "排行", R.drawable.ic_home_tab4_rank,
                        R.drawable.ic_home_tab4_rank_checked
                    )
                    findViewById<TabView>(R.id.tab4).setTabInfo(
                        "推广", R.drawable.ic_home_tab1_rank,
                        R.drawable.ic_home_tab1_rank_checked
                    )
                    findViewById<TabView>(R.id.tab5).setTabInfo(
                        "我的", R.drawable.ic_home_tab3_mine,
                        R.drawable.ic_home_tab3_mine_checked
                    )

                    tabMap.put(HomeTabEvent.TAB_SHUJIA, findViewById<TabView>(R.id.tab1))
                    tabMap.put(HomeTabEvent.TAB_SHUCHENG, findViewById<TabView>(R.id.tab2))
                    tabMap.put(HomeTabEvent.TAB_RANK, findViewById<TabView>(R.id.tab3))
                    // TAB_PUSH points to tab4, which matches HomePushFg at index 3 in the list
                    // below.
                    tabMap.put(HomeTabEvent.TAB_PUSH, findViewById<TabView>(R.id.tab4))
                    tabMap.put(HomeTabEvent.TAB_MINE, findViewById<TabView>(R.id.tab5))

                    fragments.add(BookRackFg())
                    fragments.add(BookCity2Fg())
                    fragments.add(Rank6Fg())

                    fragments.add(HomePushFg())

                    fragments.add(Mine2Fg())
                    1

                }
                else -> {

                    0
                }
            }

        /********* tab添加点击事件,事件必须与Fragment添加顺序一一对应  */

        if (defaultIndex != 1) {
            // currentTab follows defaultIndex: 1 selects tab2 and any other value selects tab1.
            // This matches the fragment FragmentUtils.add shows below.
            currentTab = findViewById(R.id.tab1)
        } else {
            currentTab = findViewById(R.id.tab2)
        }
        currentTab.setonSelected(true)
        /********* fragment切换  */        //默认加载首页
        currentFg = fragments.get(defaultIndex)
        // Adds every fragment to flFragment and shows only the one at defaultIndex. Later switches
        // only show and hide them, so each fragment stays added with its state.
        FragmentUtils.add(
            supportFragmentManager,
            fragments,
            binding.flFragment.id,
            defaultIndex
        )

        // All five tab views get the listener, including any that the chosen layout hid.
        findViewById<TabView>(R.id.tab1).setOnClickListener(this)
        findViewById<TabView>(R.id.tab2).setOnClickListener(this)
        findViewById<TabView>(R.id.tab3).setOnClickListener(this)
        findViewById<TabView>(R.id.tab4).setOnClickListener(this)
        findViewById<TabView>(R.id.tab5).setOnClickListener(this)

        // Runs after the tabs and fragments exist, so the view model's home setup sees the
        // finished layout.
        viewModel.initHome(this)



        // The "14" extra from launchFindBook is read as an Int, and its 0 default means no book
        // lookup.
        val findBookId = this.intent.getIntExtra("14", 0)
        if (findBookId != 0) {
            viewModel.findBook(this, findBookId)
        }


    }

    /**
     * Position decides the fragment: tab1 to tab5 map to indices 0 to 4 of fragments.
     * FragmentUtils.showHide shows that fragment and hides the rest. Tapping the current tab again
     * returns early, so no tracking event is sent and nothing changes.
     */
    override fun onClick(v: View) {
        val tab = v as TabView
        if (currentTab === v) {
            return
        }
        currentTab.setonSelected(false)
        currentTab = tab
        // The bars are reset and applied again on every switch.
        setupImmersionBar()
        if (v === findViewById<TabView>(R.id.tab1)) {
            FragmentUtils.showHide(0, fragments)
            XsApp.getInstance().trackEvent(Statistics.HOME_TAB_CLICK, "tab1")

        } else if (v === findViewById<TabView>(R.id.tab2)) {
            FragmentUtils.showHide(1, fragments)
            XsApp.getInstance().trackEvent(Statistics.HOME_TAB_CLICK, "tab2")
        } else if (v === findViewById<TabView>(R.id.tab3)) {
            FragmentUtils.showHide(2, fragments)
            XsApp.getInstance().trackEvent(Statistics.HOME_TAB_CLICK, "tab3")

        } else if (v === findViewById<TabView>(R.id.tab4)) {
            FragmentUtils.showHide(3, fragments)
            XsApp.getInstance().trackEvent(Statistics.HOME_TAB_CLICK, "tab4")

        } else if (v === findViewById<TabView>(R.id.tab5)) {
            FragmentUtils.showHide(4, fragments)
            XsApp.getInstance().trackEvent(Statistics.HOME_TAB_CLICK, "tab5")

        }
        currentTab.setonSelected(true)

    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An open drawer is closed first and the key is consumed, so back never starts the
            // exit check while the drawer is open.
            if (binding.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                binding.drawerLayout.closeDrawer(Gravity.LEFT)
                return true
            } else {
                val curTime = System.currentTimeMillis()
                // Back with the drawer closed must be pressed twice within EXIT_TIME (1000 ms).
                // The first press stores its time in viewModel.exitTime, shows a toast and consumes the
                // event. A second press inside the window falls through to the default back
                // handling.
                if (curTime - viewModel.exitTime > EXIT_TIME) {
                    viewModel.exitTime = curTime
                    ToastUtils.showShort("再按一次退出")
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) return

        // setIntent replaces the stored intent, so later getIntent calls see the new extras.
        setIntent(intent)

        // Only "10" triggers a switch. The tab titled "书架" is looked for on tab1, then on tab2,
        // which covers every labeled layout: tab1 in "1", "2", "5" and "6", tab2 in "3" and "4".
        // If that tab is already current, onClick returns early.
        if (intent.getStringExtra(PUSH_EXTRAS) == "10") {

            if (findViewById<TabView>(R.id.tab1).tabTitle == "书架") {
                findViewById<TabView>(R.id.tab1).performClick()
            } else if (findViewById<TabView>(R.id.tab2).tabTitle == "书架") {
                findViewById<TabView>(R.id.tab2).performClick()
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Each restart is forwarded to viewModel.onHomeRestart with this activity.
        viewModel.onHomeRestart(this)
    }

    /**
     * Layout inflated into AtHomeBinding, which supplies drawerLayout, flFragment,
     * drawerContainer, bottomBar and viewBottomLine used above.
     */
    override fun initContentView(savedInstanceState: Bundle?) = R.layout.at_home

    override fun initVariableId() = 2

    /**
     * Page name reported through Statistics.PAGE_HOME.
     */
    override fun getPageTitle(): String = Statistics.PAGE_HOME
}
