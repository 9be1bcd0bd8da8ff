/*
 * Fills each XBanner page with a book's banner image, picking one of two ImgLoader.loadBanner
 * calls by the shared FunUtils.tmp_book_city_banner setting.
 */
package com.zalratec.vmnovel.ui.activity.main.bookcity

import android.view.View
import android.widget.ImageView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import com.stx.xhb.xbanner.XBanner

object BookCityBannerLoader : XBanner.XBannerAdapter {
    override fun loadBanner(banner: XBanner?, model: Any?, view: View, position: Int) {
        val bannerIv: ImageView = view.findViewById(R.id.bannerIv)
        // Unchecked cast: a model other than Books.Book throws ClassCastException, so the banner's
        // data must hold only books.
        val book = model as Books.Book
        // Banner style "3" keeps the loader's default for the third argument
        if (FunUtils.tmp_book_city_banner == "3") {
            ImgLoader.loadBanner(bannerIv, book.banner_pic)
        } else {
            ImgLoader.loadBanner(bannerIv, book.banner_pic, 10)
        }
    }
}
