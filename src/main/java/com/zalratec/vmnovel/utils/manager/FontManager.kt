/*
 * Tracks the reader's chosen font and turns a font key into a Typeface. The key constants feed
 * getFontData, which builds the menu list with display names from getName and, for every key
 * except XITONG and SIYUAN_HEITI, a download URL under BookApi.BASE_URL_STATIC. isExist treats
 * those two keys as always present and checks the file that FileUtils.getFontFile returns for the
 * rest. loadFont builds a Typeface and caches it in one of the nullable fields, while currentFont
 * keeps the chosen key through PrefsManager.
 */
package com.zalratec.vmnovel.utils.manager

import android.graphics.Typeface
import android.text.TextUtils
import com.zalratec.vmnovel.data.entity.FontData
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.utils.FileUtils

@Suppress("unused")
object FontManager {
    val XITONG = "XITONG"
    val SIYUAN_HEITI = "SIYUAN_HEITI"
    val FANGZHENG_XINKAI = "FANGZHENG_XINKAI"
    val FANGZHENG_XINSONG = "FANGZHENG_XINSONG"
    val FANGZHENG_ZHUNYUAN = "FANGZHENG_ZHUNYUAN"
    val YAPI = "YAPI"
    val MIAOWU = "MIAOWU"
    val WENQUANYI = "WENQUANYI"
    val HUAKANGSHAONV = "HUAKANGSHAONV"

    /**
     * Reading returns XITONG when the stored key is null or empty, because TextUtils.isEmpty
     * treats both alike. Writing stores the key as given, without checking it against the
     * constants.
     */
    var currentFont: String
        get() {
            val font = PrefsManager.getReadFont();
            if (TextUtils.isEmpty(font)) return XITONG
            return font
        }
        set(font) = PrefsManager.setReadFont(font)

    /**
     * These fields cache each Typeface and are filled lazily by loadFont. A field stays null until
     * its file exists and loads, so a call made after a later download tries again.
     */
    var xk: Typeface? = null
    var xs: Typeface? = null
    var zy: Typeface? = null
    var yp: Typeface? = null
    var mw: Typeface? = null
    var wqy: Typeface? = null
    var ht: Typeface? = null
    var hksn: Typeface? = null

    /**
     * A new list is built on each call, in a fixed menu order. The two entries without a URL are
     * the ones that isExist and loadFont handle without a file.
     */
    fun getFontData(): List<FontData> {
        val list = ArrayList<FontData>();
        list.add(FontData(getName(XITONG), XITONG))
        list.add(FontData(getName(SIYUAN_HEITI), SIYUAN_HEITI))
        list.add(FontData(getName(MIAOWU), MIAOWU, BookApi.BASE_URL_STATIC + "/fonts/fzmiaowuti.ttf"))
        list.add(FontData(getName(FANGZHENG_XINKAI), FANGZHENG_XINKAI, BookApi.BASE_URL_STATIC + "/fonts/fzxinkaiti.ttf"))
        list.add(FontData(getName(FANGZHENG_XINSONG), FANGZHENG_XINSONG, BookApi.BASE_URL_STATIC + "/fonts/fzxinshusong.ttf"))
        list.add(FontData(getName(YAPI), YAPI, BookApi.BASE_URL_STATIC + "/fonts/yapiti.ttf"))
        list.add(FontData(getName(FANGZHENG_ZHUNYUAN), FANGZHENG_ZHUNYUAN, BookApi.BASE_URL_STATIC + "/fonts/fzzhunyuanti.ttf"))
        list.add(FontData(getName(HUAKANGSHAONV), HUAKANGSHAONV, BookApi.BASE_URL_STATIC + "/fonts/huakangshaonv.ttc"))
        list.add(FontData(getName(WENQUANYI), WENQUANYI, BookApi.BASE_URL_STATIC + "/fonts/wqywmh.ttf"))
        return list;
    }

    fun getName(font: String): String {
        // Unknown fonts fall back to the system font name
        var fontName = "系统字体"

        if (font == XITONG) {
            fontName = "系统字体"
        } else if (font == SIYUAN_HEITI) {
            fontName = "思源黑体"
        } else if (font == FANGZHENG_XINKAI) {
            fontName = "方正新楷"
        } else if (font == FANGZHENG_XINSONG) {
            fontName = "方正新宋"
        } else if (font == FANGZHENG_ZHUNYUAN) {
            fontName = "方正准圆体"
        } else if (font == YAPI) {
            fontName = "雅痞体"
        } else if (font == MIAOWU) {
            fontName = "方正喵呜体"
        } else if (font == WENQUANYI) {
            fontName = "文泉驿微米黑"
        } else if (font == HUAKANGSHAONV) {
            fontName = "华康少女"
        }

        return fontName
    }

    /**
     * Returns false when FileUtils.getFontFile gives null as well as when the file is missing. A
     * key that matches none of the constants also goes through this file lookup.
     */
    fun isExist(font: String): Boolean {
        if (font == XITONG || font == SIYUAN_HEITI) {
            return true
        }
        var fontFile = FileUtils.getFontFile(font)
        fontFile?.let {
            return fontFile.exists()
        }
        return false
    }

    /**
     * Compares against the currentFont getter, so with nothing stored only XITONG counts as
     * selected.
     */
    fun isSelected(font: String): Boolean {
        return currentFont == font
    }

    /**
     * The callback runs on the calling thread, and only when a Typeface results. A missing file or
     * an unknown key leaves tf null, so the callback is never called. An exception from the lookup
     * or from creation gives Typeface.DEFAULT instead.
     */
    fun loadFont(font: String, callback: (Typeface) -> Unit) {
        var tf: Typeface? = null
        try {
            if (font == XITONG) {
                tf = Typeface.DEFAULT
            } else if (font == SIYUAN_HEITI) {
                if (ht == null) {
                    // SIYUAN_HEITI uses no downloaded file. It is the platform sans-serif face in
                    // bold, created once and then reused from ht.
                    ht = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                }
                tf = ht
            } else if (font == FANGZHENG_XINKAI) {
                if (xk == null) {
                    var fontFile = FileUtils.getFontFile(font)
                    fontFile?.let {
                        if (fontFile.exists()) {
                            // Only a successful load is cached. Each branch below repeats this
                            // pattern with its own field, so one font's failure does not affect
                            // the others.
                            xk = Typeface.createFromFile(fontFile)
                        }
                    }
                }
                tf = xk
            } else if (font == FANGZHENG_XINSONG) {
                if (xs == null) {
                    var fontFile = FileUtils.getFontFile(font)
                    fontFile?.let {
                        if (fontFile.exists()) {
                            xs = Typeface.createFromFile(fontFile)
                        }
                    }
                }
                tf = xs
            } else if (font == FANGZHENG_ZHUNYUAN) {
                if (zy == null) {
                    var fontFile = FileUtils.getFontFile(font)
                    fontFile?.let {
                        if (fontFile.exists()) {
                            zy = Typeface.createFromFile(fontFile)
                        }
                    }
                }
                tf = zy
            } else if (font == YAPI) {
                if (yp == null) {
                    var fontFile = FileUtils.getFontFile(font)
                    fontFile?.let {
                        if (fontFile.exists()) {
                            yp = Typeface.createFromFile(fontFile)
                        }
                    }
                }
                tf = yp
            } else if (font == MIAOWU) {
                if (mw == null) {
                    var fontFile = FileUtils.getFontFile(font)
                    fontFile?.let {
                        if (fontFile.exists()) {
                            mw = Typeface.createFromFile(fontFile)
                        }
                    }
                }
                tf = mw
            } else if (font == WENQUANYI) {
                if (wqy == null) {
                    var fontFile = FileUtils.getFontFile(font)
                    fontFile?.let {
                        if (fontFile.exists()) {
                            wqy = Typeface.createFromFile(fontFile)
                        }
                    }
                }
                tf = wqy
            } else if (font == HUAKANGSHAONV) {
                if (hksn == null) {
                    var fontFile = FileUtils.getFontFile(font)
                    fontFile?.let {
                        if (fontFile.exists()) {
                            hksn = Typeface.createFromFile(fontFile)
                        }
                    }
                }
                tf = hksn
            }
        } catch (e: Exception) {
            // Any failure falls back to the default face, so on this path the callback still runs.
            tf = Typeface.DEFAULT
        }

        if (null != tf) {
            callback(tf)
        }
    }
}
