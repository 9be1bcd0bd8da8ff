/*
 * Full-screen viewer for one image: start puts the url under the "url" extra, initView passes that
 * extra to ImgLoader for ivPhoto, and a tap on the picture finishes the activity.
 */
package com.zalratec.vmnovel.ui.activity.photoview

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.utils.imgloader.ImgLoader

/** Shows one picture full screen; a tap closes it. */
class PhotoViewAt : BaseActivity() {
    companion object {
        fun start(context: Context, url: String) {
            context.startActivity(Intent(context, PhotoViewAt::class.java).putExtra("url", url))
        }
    }

    override fun getLayoutId(): Int = R.layout.at_photo_view

    override fun initView() {
        val photo = findViewById<ImageView>(R.id.ivPhoto)
        ImgLoader.loadImg(photo, intent.getStringExtra("url"))
        photo.setOnClickListener { finish() }
    }
}
