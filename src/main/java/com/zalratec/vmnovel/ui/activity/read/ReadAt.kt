package com.zalratec.vmnovel.ui.activity.read

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.SPKey
import com.zalratec.vmnovel.data.entity.AutoTurnPageEvent
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.ChapterResp
import com.zalratec.vmnovel.data.entity.ExitRecommendEvent
import com.zalratec.vmnovel.data.entity.History
import com.zalratec.vmnovel.data.entity.ReLoadChapterEvent
import com.zalratec.vmnovel.data.entity.support.BookCacheRecord
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.activity.launch.SkipView
import com.zalratec.vmnovel.ui.activity.read.listen.ListenBookAt
import com.zalratec.vmnovel.ui.activity.readsettings.ReadSettingsAt
import com.zalratec.vmnovel.utils.FileUtils
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.ToastUtils
import com.zalratec.vmnovel.utils.manager.BookCacheRecordManager
import com.zalratec.vmnovel.utils.manager.BookReadScheduleManager
import com.zalratec.vmnovel.utils.manager.FontManager
import com.zalratec.vmnovel.utils.manager.HistoryManager
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.zalratec.vmnovel.utils.manager.SettingManager
import com.zalratec.vmnovel.utils.manager.ShujiaManager
import java.io.File
import me.goldze.mvvmhabit.bus.RxBus
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The reader: a book's chapters from the server, one plain text page at a time. A tap on the left third turns
 * back, elsewhere forward (the volume keys too when enabled); after a chapter comes an ad page when an ad
 * merchant serves the reader. Progress is saved on every page and the chapter text kept in the book's cache.
 */
class ReadAt : BaseActivity() {
    lateinit var book: Books.Book
    private val listener = ReadListener(this)
    private var chapter = 0
    private var texts: List<String> = emptyList()
    private var pageIndex = 0
    /** The chapter and page asked for last, which the failure panel's retry asks for again. */
    private var asked = 0 to 0
    var nightMode = false
    private lateinit var tvPage: TextView

    override fun getLayoutId(): Int = R.layout.at_read

    override fun getPageTitle(): String = "阅读页"

    override fun initView() {
        book = intent.getSerializableExtra(BOOK) as Books.Book
        tvPage = findViewById(R.id.tvPage)
        findViewById<TextView>(R.id.tvBookName).text = book.book_name
    }

    override fun initListener() {
        tvPage.setOnTouchListener { v, e ->
            if (e.action == MotionEvent.ACTION_UP) turnPage(if (e.x < v.width / 3f) -1 else 1)
            true
        }
        findViewById<View>(R.id.tvContinueRead).setOnClickListener { turnPage(1) }
        findViewById<View>(R.id.tvRetry).setOnClickListener { loadChapter(asked.first, asked.second) }
        findViewById<View>(R.id.tvNight).setOnClickListener { nightMode = !nightMode; showPage() }
        findViewById<View>(R.id.tvSettings).setOnClickListener { ReadSettingsAt.start(this) }
        findViewById<SkipView>(R.id.svAutoTurn).setOnClickListener {
            it.isSelected = !it.isSelected
            if (it.isSelected) (it as SkipView).startProgress() else (it as SkipView).stopProgress()
        }
        findViewById<View>(R.id.tvListen).setOnClickListener {
            startActivity(Intent(this, ListenBookAt::class.java).putExtras(intent))
            finish()
        }
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        val saved = BookReadScheduleManager.getByBookId(book.book_id)
        val index = intent.getIntExtra(CHAPTER, -1)
        if (index >= 0) loadChapter(index, 0) else loadChapter(saved?.chapter ?: 0, saved?.page ?: 0)
    }

    /** The reading settings, applied each time the reader shows (they change on ReadSettingsAt). */
    override fun onResume() {
        super.onResume()
        if (PrefsManager.isKeepScreenOn()) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (SettingManager.getInstance().isFullScreenEnable) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        requestedOrientation = if (PrefsManager.isScreenRotationLock()) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        FontManager.loadFont(FontManager.currentFont) { tvPage.typeface = it }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (SettingManager.getInstance().isVolumeFlipEnable &&
            (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            turnPage(if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) 1 else -1)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** A rewarded video freed the reader of ads for today: the chapter is shown again without them. */
    @Subscribe
    fun onReloadChapter(event: ReLoadChapterEvent) = showPage()

    /** The auto-turn ring went round once: the next page. */
    @Subscribe
    fun onAutoTurn(event: AutoTurnPageEvent) = turnPage(1)

    /** Leaving the reader: the home screen recommends another book. */
    override fun onBackPressed() {
        RxBus.getDefault().post(ExitRecommendEvent(book.book_id))
        super.onBackPressed()
    }

    /** Loads chapter [index] from the server and shows its page [page] (clamped; -1 = its last). */
    fun loadChapter(index: Int, page: Int) {
        asked = index to page
        listener.onLoadStart()
        BookApi.getInstance().getChapter(book.book_id, index).subscribe(object : SimpleEasySubscriber<ChapterResp>() {
            override fun getClassType() = ChapterResp::class.java

            override fun onFinish(suc: Boolean, result: ChapterResp?, throwable: Throwable?) {
                listener.onLoadingFinish()
                val content = result?.result?.content
                if (!suc || !FunUtils.isSuccess(result?.code) || content == null) {
                    listener.onLoadFailed()
                    return
                }
                chapter = index
                texts = content.chunked(PAGE_CHARS).ifEmpty { listOf("") }
                findViewById<TextView>(R.id.tvChapterName).text = result.result?.chapter_name
                File(FileUtils.getBookDir(book.book_id).apply { mkdirs() }, "$index.txt").writeText(content)
                BookCacheRecordManager.saveOrInsert(BookCacheRecord(book.book_id))
                HistoryManager.saveOrUpdate(History().apply {
                    book_id = book.book_id
                    book_name = book.book_name
                    book_cover = book.book_cover
                    chapter_index = index
                    chapter_name = result.result?.chapter_name
                    read_time = System.currentTimeMillis()
                })
                ShujiaManager.setRecentReadingTime(book.book_id)
                ShujiaManager.updateBookRead(book.book_id)
                pageIndex = if (page < 0) pageCount() - 1 else page.coerceAtMost(pageCount() - 1)
                showPage()
                listener.onFirstPageShown()
            }
        })
    }

    /** The ad page after the chapter: 3 Pangle, 7 Moqi, 8 GDT by the merchant that serves the reader's ad
     * position (chapter end "9" at night, mid-chapter "3" by day); 0 for none, the last chapter, or a day
     * freed of ads by a rewarded video. */
    private fun adPageType(): Int {
        val position = if (nightMode) "9" else "3"
        if (chapter + 1 >= book.chapter_count || SPUtils.getInstance().getBoolean("readDailyRestDialog" + SPKey.daySuffix(), false)) return 0
        return when {
            FunUtils.isAdMerchantExist(position, "3") -> 8
            FunUtils.isAdMerchantExist(position, "2") -> 3
            FunUtils.isAdMerchantExist(position, "10") -> 7
            else -> 0
        }
    }

    private fun pageCount() = texts.size + if (adPageType() != 0) 1 else 0

    /** Forward (1) or back (-1) a page, into the next or previous chapter at the ends. */
    fun turnPage(step: Int) {
        val page = pageIndex + step
        when {
            page in 0 until pageCount() -> { pageIndex = page; showPage() }
            step > 0 && chapter + 1 < book.chapter_count -> loadChapter(chapter + 1, 0)
            step < 0 && chapter > 0 -> loadChapter(chapter - 1, -1)
            else -> ToastUtils.showSingleToast(if (step > 0) "已经是最后一页了" else "已经是第一页了")
        }
    }

    private fun showPage() {
        pageIndex = pageIndex.coerceAtMost(pageCount() - 1)
        val isText = pageIndex < texts.size
        tvPage.text = if (isText) texts[pageIndex] else ""
        findViewById<TextView>(R.id.tvProgress).text = "${pageIndex + 1}/${pageCount()}"
        SettingManager.getInstance().saveReadProgress(book.book_id, chapter, pageIndex, 0)
        listener.onCurrentPageType(if (isText) 0 else adPageType(), pageIndex)
    }

    fun updateTheme(nightMode: Boolean) {
        findViewById<View>(R.id.rlRead).setBackgroundColor(if (nightMode) Color.BLACK else 0xFFF5EEDC.toInt())
        tvPage.setTextColor(if (nightMode) Color.GRAY else Color.DKGRAY)
        findViewById<TextView>(R.id.tvNight).text = if (nightMode) "日间" else "夜间"
    }

    fun hideLoading() {
        findViewById<View>(R.id.pbLoading).visibility = View.GONE
    }

    companion object {
        const val BOOK = "book"
        const val CHAPTER = "chapter"
        const val FROM_SOURCE = "fromSource"
        private const val PAGE_CHARS = 500

        /** Opens [book] where its reading stopped (its first chapter if never read). */
        @JvmStatic
        fun start(ctx: Context, book: Books.Book, fromSource: String) = startAtChapter(ctx, book, -1, fromSource)

        /** Opens [book] at chapter [index] (from 0); -1 goes on where reading stopped. */
        @JvmStatic
        fun startAtChapter(ctx: Context, book: Books.Book, index: Int, fromSource: String?) {
            ctx.startActivity(Intent(ctx, ReadAt::class.java).putExtra(BOOK, book).putExtra(CHAPTER, index)
                .putExtra(FROM_SOURCE, fromSource ?: ""))
        }

        /** Back from listening: the listen screen was opened with the reader's extras, so the same book goes on. */
        @JvmStatic
        fun startFromListen(context: Activity) {
            context.startActivity(Intent(context, ReadAt::class.java).putExtras(context.intent).putExtra(CHAPTER, -1))
        }

        /** Period of the automatic page turn in ms (SkipView counts it down). */
        @JvmStatic
        fun getAutoTurnDuration(): Long = 5000
    }
}
