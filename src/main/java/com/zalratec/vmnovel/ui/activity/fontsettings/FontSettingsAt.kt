/*
 * refresh rebuilds every font row from FontManager, labelling it 使用中, 使用 or 下载 depending on
 * whether the font is the current one or its file is there. A tap either sets
 * FontManager.currentFont and rebuilds the list, or starts download. download writes on the io
 * scheduler and rebuilds the list on the main thread once the file is kept. A failed download only
 * shows a toast.
 */
package com.zalratec.vmnovel.ui.activity.fontsettings

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.FontData
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.utils.FileUtils
import com.zalratec.vmnovel.utils.OkHttpUtil
import com.zalratec.vmnovel.utils.ToastUtils
import com.zalratec.vmnovel.utils.manager.FontManager
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * The reader's fonts (FontManager), each shown in its own typeface once it is there: a tap downloads a
 * missing font from the static host, or makes one that is there the reading font.
 */
class FontSettingsAt : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.at_option_list

    override fun initView() {
        findViewById<TitleView>(R.id.titleView).apply {
            setTitle("阅读字体")
            setLeftSrc(R.drawable.ic_login_back)
            setOnClickLeftListener { finish() }
        }
    }

    /**
     * The list is built from scratch here and after every change; no row state is kept between
     * builds.
     */
    override fun initData() = refresh()

    private fun refresh() {
        val list = findViewById<LinearLayout>(R.id.llList)
        // Rows are removed first so that a refresh doesn't append a second copy of the list.
        list.removeAllViews()
        FontManager.getFontData().forEach { font ->
            list.addView(TextView(this).apply {
                text = font.name + "  " + when {
                    FontManager.isSelected(font.key) -> "使用中"
                    FontManager.isExist(font.key) -> "使用"
                    else -> "下载"
                }
                setPadding(48, 36, 48, 36)
                // The row's typeface is set through FontManager's callback, so the row shows in
                // its own font once FontManager hands it back.
                FontManager.loadFont(font.key) { typeface = it }
                setOnClickListener {
                    // A missing font is downloaded instead of selected; it becomes selectable only
                    // after the download's refresh shows it as there.
                    if (!FontManager.isExist(font.key)) return@setOnClickListener download(font)
                    FontManager.currentFont = font.key
                    refresh()
                }
            })
        }
    }

    /** Fetches [font] into its file (whole or not at all), then shows it as there. */
    private fun download(font: FontData) {
        ToastUtils.showSingleToast("正在下载" + font.name)
        Completable.fromAction {
            // The font is fetched into a sibling ".part" file and renamed to its real name only
            // after the whole body is copied, so the real file appears only once the full font is
            // on disk.
            val file = FileUtils.getFontFile(font.key)!!
            val part = File(file.path + ".part")
            OkHttpUtil.client.newCall(Request.Builder().url(font.url!!).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP " + response.code)
                part.outputStream().use { response.body!!.byteStream().copyTo(it) }
            }
            if (!part.renameTo(file)) throw IOException("cannot keep " + file)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ refresh() }, { ToastUtils.showSingleToast(font.name + "下载失败") })
    }

    companion object {
        fun start(activity: Activity) = activity.startActivity(Intent(activity, FontSettingsAt::class.java))
    }
}
