/*
 * Wraps Glide calls that load a URL into an ImageView, each with its own crop or corner shape.
 */
package com.zalratec.vmnovel.utils.imgloader

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/** Loads the app's images with Glide. */
object ImgLoader {
    fun loadImg(iv: ImageView?, url: String?) {
        // A null view is skipped, since Glide needs it as both context and target.
        iv ?: return
        Glide.with(iv).load(url).into(iv)
    }

    fun loadAvatar(iv: ImageView, url: String?) {
        Glide.with(iv).load(url).circleCrop().into(iv)
    }

    fun loadBookCover(iv: ImageView, url: String?) {
        Glide.with(iv).load(url).centerCrop().into(iv)
    }

    fun loadBanner(iv: ImageView, url: String?, radius: Int = 0) {
        val request = Glide.with(iv).load(url)
        // A radius of zero or less loads the banner unshaped.
        if (radius > 0) request.transform(RoundedCorners(radius)).into(iv) else request.into(iv)
    }
}
