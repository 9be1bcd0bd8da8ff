/*
 * Runs the launch screen: once the view model reports a splash source, it preloads feed ads and
 * shows a splash ad from one of several SDKs, an API image or a plain timed progress bar, then
 * routes onward. Every splash path ends in navigateNext, called either from an SDK callback or
 * from showProgress when its 16 ms countdown runs out. clickAd and isOnResumeState are shared
 * between the ad callbacks and the lifecycle: a click stops the countdown, and onResume navigates
 * when the user comes back. pushExtras, read from the intent in initStatusBar, marks a return from
 * background; in that case preloading and routing are skipped.
 */
package com.zalratec.vmnovel.ui.activity.launch

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.annotation.MainThread
import com.blankj.utilcode.util.SPUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.gyf.immersionbar.ImmersionBar
import com.moqi.sdk.callback.SplashAdCallBack
import com.moqi.sdk.manager.splash.MQSplashAdView
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.SPKey
import com.zalratec.vmnovel.Statistics
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.FindBookEvent
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.databinding.AtLaunchBinding
import com.zalratec.vmnovel.ui.activity.main.HomeAt
import com.zalratec.vmnovel.ui.activity.userPrefs.UserPrefsAt
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.LogAdType
import com.zalratec.vmnovel.utils.LogUpUtils
import com.zalratec.vmnovel.utils.MLog
import com.zalratec.vmnovel.utils.PermissionUtil
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import com.zalratec.vmnovel.utils.manager.AdManager
import com.zalratec.vmnovel.utils.manager.AdManagerCSJ
import com.zalratec.vmnovel.utils.manager.AdManagerGDT
import com.zalratec.vmnovel.utils.manager.AdManagerTD
import com.zalratec.vmnovel.utils.manager.PrefsManager
import io.reactivex.android.schedulers.AndroidSchedulers
import me.goldze.mvvmhabit.base.BaseAt
import me.goldze.mvvmhabit.bus.RxBus

class LaunchAt : BaseAt<AtLaunchBinding, LaunchVM>() {
    /**
     * Holds the PUSH_EXTRAS string from the launching intent; the value "backToForeground" makes
     * navigateNext only finish, starts viewModel.resumeLaunch instead of a splash request, and
     * stops preloadAds.
     */
    private var pushExtras: String? = null
    /**
     * Set when an ad is clicked or when the GDT ad is dismissed while paused; it makes the
     * showProgress loop stop on its next tick and makes onResume call navigateNext.
     */
    var clickAd = false
    /**
     * Start mark for logElapsed, in epoch milliseconds.
     */
    private var timeConsume: Long = 0
    /**
     * Incremented each time an SDK splash load actually starts, that is, after the code-id check
     * passes.
     */
    var loadSplashAdCount = 0
    /**
     * Book id taken from a FindBookEvent; 0 means no book, so navigateNext opens the plain home
     * screen.
     */
    var pushbookId = 0
    /**
     * Flipped by onPause and onResume so the GDT dismiss callback can tell whether leaving now is
     * possible.
     */
    var isOnResumeState = true

    private fun recordStartTime() {
        timeConsume = System.currentTimeMillis()
    }

    /**
     * Logs the time since the last mark and then resets the mark, so consecutive calls measure
     * separate segments rather than a running total.
     */
    private fun logElapsed(msg: String) {
        MLog.e("耗时--" + msg + " = " + (System.currentTimeMillis() - timeConsume))
        recordStartTime()
    }

    // Advances the progress every 16 ms until the countdown ends, then leaves the screen
    private fun showProgress(max: Int, current: Int) {
        // Each recursive call posts exactly one new runnable, so only one tick is pending at a
        // time for a given countdown.
        viewModel.progress().set(0)
        binding.progressView.postDelayed(
                {
                    if (clickAd) return@postDelayed
                    // Worked example for max 1500: current goes 0, 16, …, 1488, which is 94
                    // updates; at 1504 the else branch navigates. For max 4000 there are 250
                    // updates and it leaves at current 4000.
                    if (current < max && !viewModel.isLoadDone()) {
                        // Progress is the fraction of elapsed ticks, e.g. current 2000 of max 4000
                        // gives 0.5.
                        binding.progressView.setProgress(current / max.toFloat())
                        showProgress(max, current + 16)
                    } else {
                        // The bar is only forced to full when viewModel.isLoadDone() is false.
                        if (!viewModel.isLoadDone()) binding.progressView.setProgress(1f)
                        navigateNext()
                    }
                },
                16
        )
    }

    private fun navigateNext() {
        // When returning from background, no new screen is started; finish alone drops back to
        // whatever was under this activity.
        if (pushExtras != "backToForeground") {
            // A user with no category or sex set goes to UserPrefsAt first; otherwise to HomeAt,
            // with the pushed book if one arrived over RxBus.
            if (PrefsManager.hasSetCateSex()) {
                if (pushbookId != 0) {
                    HomeAt.launchFindBook(this, pushbookId)
                } else {
                    startActivity(HomeAt::class.java)
                }
            } else {
                UserPrefsAt.start(this)
            }
        }
        finish()
    }

    private fun loadApiAd() {
        // Nothing happens when adBean is null: no ad, no countdown and no navigation.
        val bean = viewModel.adBean()
        if (bean != null)
                // The first argument is passed as 1, and the sdk and tag ids come from the view
                // model's ad bean; the callback receives null when no ad is available.
                AdManager.getApiAd(
                        1,
                        bean.sdk_id,
                        bean.tag_id,
                ) { ad ->
                    if (ad != null) {
                        binding.ivAd.visibility = View.VISIBLE
                        ImgLoader.loadImg(binding.ivAd, ad.img_url)
                        // Reports the shown ad back through AdManager; the click path below
                        // reports again with an extra 1.
                        AdManager.apiBack(ad)
                        binding.ivAd.setOnClickListener {
                            // A click does nothing when jump_url is empty or does not start with
                            // "http"; only http links mark clickAd, report the click and open
                            // FunUtils.bannerIntent.
                            if (TextUtils.isEmpty(ad.jump_url))
                            else if (ad.jump_url?.startsWith("http") == true) {
                                clickAd = true
                                AdManager.apiBack(ad, 1)
                                FunUtils.bannerIntent(this, ad.jump_id, ad.book_id, ad.jump_url)
                            }
                        }
                        // With an image ad on screen the countdown is 4000 instead of the 1500
                        // used when nothing could be shown.
                        showProgress(4000, 0)
                    } else {
                        XsApp.getInstance()
                                .trackEvent("Api开屏", viewModel.adBean()?.tag_id.toString())
                        showProgress(1500, 0)
                    }
                }
    }

    private fun loadGdtSplash() {
        // The loading dialog shown here is closed by onADPresent, onNoAD (via showFallback), or
        // onDestroy.
        showDialog()
        val gdtId = FunUtils.getAdMerchantCodeId("1", "3")
        // A returned id of "1" means the SDK is not used at all, and the plain 1500 countdown runs
        // instead.
        if (gdtId == "1") {
            showProgress(1500, 0)
            return
        }
        loadSplashAdCount++
        viewModel.recordAdEvent(2)
        // tvSkipView is handed to the SDK as the skip button, and 3000 is the wait given to it
        // before fetchAndShowIn fills splashContainer.
        SplashAD(
                        this,
                        binding.tvSkipView,
                        gdtId,
                        object : SplashADListener {
                            private val skipDesc = "点击跳过 %d"

                            override fun onADClicked() {
                                // Besides logging the click, this stops any running countdown and
                                // lets onResume navigate once the user returns.
                                clickAd = true
                                viewModel.recordAdEvent(1)
                            }

                            override fun onADDismissed() {
                                MLog.e("============>>> onAdDismissed ->" + isOnResumeState)
                                // If the dismiss arrives while the activity is paused, navigation
                                // is deferred: clickAd makes the next onResume call navigateNext.
                                if (isOnResumeState) {
                                    navigateNext()
                                } else {
                                    clickAd = true
                                }
                            }

                            override fun onADExposure() {
                                MLog.e("========>>>onADExposure")
                                viewModel.onAdShown()
                            }

                            override fun onADLoaded(expireTime: Long) {
                                MLog.e("========>>>onADPresent")
                            }

                            override fun onADPresent() {
                                dismissDialog()
                                MLog.e("========>>>onADPresent")
                            }

                            // initTime is the remaining time in milliseconds; for example 2600
                            // becomes 2.6 s, rounds to 3, and fills the %d in skipDesc.
                            override fun onADTick(initTime: Long) {
                                binding.tvSkipView.text =
                                        String.format(skipDesc, Math.round(initTime / 1000f))
                            }

                            // A failed fetch records the reason with the tag id, then falls back
                            // to the 1500 ms progress countdown.
                            override fun onNoAD(error: AdError?) {
                                dismissDialog()
                                MLog.e("========>>>" + error?.errorMsg)
                                XsApp.getInstance()
                                        .trackEvent(
                                                "开屏数据g",
                                                viewModel.adBean()?.tag_id.toString() +
                                                        "--3 未获取" +
                                                        "  原因：" +
                                                        error?.errorMsg,
                                        )
                                showFallback()
                            }
                        },
                        3000,
                )
                .fetchAndShowIn(binding.splashContainer)
    }

    private fun loadCsjSplash() {
        showDialog()

        // Same "1" rule as the GDT path, but looked up with a single argument.
        val csjId = FunUtils.getAdMerchantCodeId("1")
        if (csjId == "1") {
            showProgress(1500, 0)
            return
        }
        loadSplashAdCount++
        viewModel.recordAdEvent(2)

        val adNativeLoader = TTAdSdk.getAdManager().createAdNative(this)

        adNativeLoader.loadSplashAd(
                AdSlot.Builder().setCodeId(csjId).setImageAcceptedSize(1080, 1920).build(),
                object : TTAdNative.SplashAdListener {
                    @MainThread
                    override fun onError(code: Int, message: String) {
                        XsApp.getInstance()
                                .trackEvent(
                                        "开屏数据c",
                                        viewModel.adBean()?.tag_id.toString() +
                                                "--3 未获取" +
                                                "  原因：" +
                                                message,
                                )

                        MLog.e("======>>> 加载失败：" + code + "-->" + message)
                        showFallback()
                    }

                    @MainThread
                    override fun onSplashAdLoad(ad: TTSplashAd?) {
                        dismissDialog()
                        // A successful callback with no ad goes straight on without any countdown.
                        if (ad == null) {
                            navigateNext()
                            return
                        }
                        logElapsed("csj loadTime")
                        val splashView = ad.splashView
                        // The container is cleared first so the SDK's view is its only child.
                        binding.splashContainer.removeAllViews()
                        binding.splashContainer.addView(splashView)
                        ad.setSplashInteractionListener(
                                object : TTSplashAd.AdInteractionListener {
                                    override fun onAdSkip() {
                                        navigateNext()
                                    }

                                    override fun onAdTimeOver() {
                                        navigateNext()
                                    }

                                    override fun onAdClicked(view: View, type: Int) {
                                        // The view tag marks that this view's click was already
                                        // counted, so repeated callbacks log only one click per
                                        // view.
                                        if (view.getTag(R.id.tag_click) == null) {
                                            view.setTag(R.id.tag_click, LogAdType.SPLASH)

                                            clickAd = true
                                            viewModel.recordAdEvent(1)
                                        }
                                    }

                                    override fun onAdShow(view: View, type: Int) {
                                        // Same one-time guard for the show event, using its own
                                        // tag key.
                                        if (view.getTag(R.id.tag_show) == null) {
                                            view.setTag(R.id.tag_show, LogAdType.SPLASH)

                                            viewModel.onAdShown()
                                        }
                                    }
                                }
                        )
                    }

                    @MainThread
                    override fun onTimeout() {
                        // A timeout skips the fallback countdown and leaves immediately.
                        navigateNext()
                    }
                },
                3000,
        )
    }

    private fun loadMqSplash() {
        // Unlike the other SDK paths, no loading dialog is shown here; showFallback's
        // dismissDialog is then a no-op as far as this path goes.
        val mqId = FunUtils.getAdMerchantCodeId("1", "10")
        if (mqId == "1") {
            showProgress(1500, 0)
            return
        }

        loadSplashAdCount++
        viewModel.recordAdEvent(2)
        val mqSplashAdView =
                MQSplashAdView(this, FunUtils.getAdMerchantCodeId("1", "10"), binding.splashContainer)
        mqSplashAdView.setSplashAdCallBack(
                object : SplashAdCallBack {
                    override fun onAdClick() {
                        clickAd = true
                        viewModel.recordAdEvent(1)
                    }

                    // Close, complete and skip all end the screen the same way.
                    override fun onAdClose() {
                        navigateNext()
                    }

                    override fun onAdComplete() {
                        navigateNext()
                    }

                    // Logs the code id with the error, records the failure, then falls back to the
                    // 1500 countdown.
                    override fun onAdFail(code: Int, msg: String?) {
                        MLog.e(
                                "========>>>ID=" +
                                        FunUtils.getAdMerchantCodeId("1", "10") +
                                        "   " +
                                        code +
                                        " -> " +
                                        msg
                        )
                        XsApp.getInstance()
                                .trackEvent(
                                        "开屏数据g",
                                        viewModel.adBean()?.tag_id.toString() +
                                                "--3 未获取" +
                                                "  原因：" +
                                                msg,
                                )
                        showFallback()
                    }

                    override fun onAdShow() {
                        viewModel.onAdShown()
                    }

                    override fun onAdSkipped() {
                        navigateNext()
                    }

                    // Caching needs no action, since display is driven by loadAd and the show
                    // callback.
                    override fun onAdCached() {}
                }
        )
        binding.splashContainer.addView(mqSplashAdView)
        mqSplashAdView.loadAd()
    }

    /**
     * Shared fallback for the SDK failure callbacks: close any loading dialog and run the short
     * countdown so the screen still leaves.
     */
    fun showFallback() {
        dismissDialog()
        showProgress(1500, 0)
    }

    override fun initStatusBar() {
        ImmersionBar.with(this).reset().navigationBarColor(R.color.colorStatusBar).statusBarDarkFont(
                !FunUtils.isDarkTheme()
        ).init()
        // pushExtras is assigned here, from the extra written by start.
        pushExtras = intent.getStringExtra(PUSH_EXTRAS)
    }

    private fun preloadAds() {
        if (pushExtras == "backToForeground") return
        // The first launch is skipped; getBoolean defaults to true, so the key must have been
        // stored as false elsewhere.
        if (SPUtils.getInstance().getBoolean("firstlaunch", true)) return
        val initBean = XsApp.getInstance().getSysInitBean()
        // A missing init bean does not block preloading; only an explicit switch value of 0 does.
        if (initBean != null && initBean.sys_conf?.feedad_preload_switch == 0) {
            // 预加载广告的开关
            return
        }
        // The first group is skipped once the day-suffixed key is true; the key changes with
        // SPKey.daySuffix, so the check applies per day.
        if (!SPUtils.getInstance().getBoolean("readDailyRestDialog" + SPKey.daySuffix(), false)) {
            if (FunUtils.isAdMerchantExist("3", "3"))
                    AdManagerGDT.preloadFeed(this, "3")
            if (FunUtils.isAdMerchantExist("9", "3"))
                    AdManagerGDT.preloadFeed(this, "9")
            if (FunUtils.isAdMerchantExist("3", "2"))
                    AdManagerCSJ.preLoadAdView(this, "3")
            if (FunUtils.isAdMerchantExist("9", "2"))
                    AdManagerCSJ.preLoadAdView(this, "9")
            if (FunUtils.isAdMerchantExist("3", "10"))
                    AdManagerTD.preloadFeed(this, "3")
            if (FunUtils.isAdMerchantExist("9", "10"))
                    AdManagerTD.preloadFeed(this, "9")
            if (FunUtils.isAdMerchantExist("3", "6"))
                    AdManager.preloadApiReadAd("3")
            if (FunUtils.isAdMerchantExist("9", "6"))
                    AdManager.preloadApiReadAd("9")
        }
        // This second group runs whether or not the daily key is set.
        if (FunUtils.isAdMerchantExist("15", "2"))
                AdManagerCSJ.preLoadAdView(this, "15")
        if (FunUtils.isAdMerchantExist("15", "3"))
                AdManagerGDT.preloadFeed(this, "15")
        if (FunUtils.isAdMerchantExist("12", "2")) AdManagerCSJ.preShuJiaListFeed()
        // Either merchant check triggers the same GDT preload for "12".
        if (FunUtils.isAdMerchantExist("12", "3") ||
                        FunUtils.isAdMerchantExist("2", "3")) AdManagerGDT.preloadFeed(
                this,
                "12"
        )
        if (FunUtils.isAdMerchantExist("2", "10")) AdManagerTD.preloadFeed(this, "2")
    }

    fun subscribeFindBook() {
        // Events are observed on the main thread so pushbookId is written there before
        // navigateNext reads it.
        val disposable =
                RxBus.getDefault()
                        .toObservable(FindBookEvent::class.java)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ event: FindBookEvent -> pushbookId = event.bookId })

        // The disposable is handed to the view model, which owns its lifetime.
        viewModel.addSubscribe(disposable)
    }

    override fun initViewObservable() {
        // Subscribed first so a FindBookEvent arriving during the splash is already captured.
        subscribeFindBook()

        // Sets category/sex to 1 before any navigateNext call can check
        // PrefsManager.hasSetCateSex.
        PrefsManager.setCateSex(1)
        LogUpUtils.userAction("打开APP", "用户登录", "无", "任意")

        // A null adType is ignored; each non-null value preloads and then starts one splash path.
        // logElapsed here measures only preloadAds.
        viewModel.adType.observe(this) { adType ->
            if (adType != null) {
                recordStartTime()
                preloadAds()
                logElapsed("预加载广告~~~")
                MLog.e("========>>> 加载" + adType + " 开屏")

                // Worked mapping: "2" loads CSJ, "3" GDT, "10" MQ, "6" the API image; any other
                // value just shows the 1500 countdown.
                when (adType) {
                    "2" -> loadCsjSplash()
                    "3" -> loadGdtSplash()
                    "10" -> loadMqSplash()
                    "6" -> loadApiAd()
                    else -> showProgress(1500, 0)
                }
            }
        }
    }

    override fun initData() {
        // Records whether notifications are enabled as 1 or 0 in BookApi.is_push.
        BookApi.is_push = if (FunUtils.isNotificationEnabled(this)) 1 else 0
        if (pushExtras == "backToForeground") {
            viewModel.resumeLaunch()
        } else {
            viewModel.prepareLaunch()
            // Above API 23, the splash request waits for the runtime-permission callback; older
            // versions request it at once.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                PermissionUtil.requestRuntimePermissions(this) {
                    viewModel.requestSplashAd()
                }
            } else {
                viewModel.requestSplashAd()
            }
        }
    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.at_launch
    }

    override fun initVariableId(): Int {
        return 2
    }

    override fun getPageTitle(): String {
        return Statistics.ACT_SPLASH
    }

    override fun onDestroy() {
        // Closes any loading dialog still open from loadGdtSplash or loadCsjSplash so it does not
        // outlive the activity.
        dismissDialog()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Lets the GDT dismiss callback defer navigation while the activity is in the background.
        isOnResumeState = false
    }

    override fun onResume() {
        super.onResume()
        isOnResumeState = true
        // Completes navigation after the user returns from a clicked or backgrounded ad.
        if (clickAd) navigateNext()
    }

    /**
     * Back presses are swallowed, so this screen only leaves through navigateNext.
     */
    override fun onBackPressed() {}

    companion object {
        const val PUSH_EXTRAS = "push_extras"

        /**
         * Starts this screen with the given extra; passing "backToForeground" gives the resume
         * path described on pushExtras.
         */
        fun start(activity: Context, pushExtras: String) {
            val intent = Intent(activity, LaunchAt::class.java)
            intent.putExtra(PUSH_EXTRAS, pushExtras)
            activity.startActivity(intent)
        }
    }
}
