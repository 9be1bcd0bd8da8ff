/*
 * A single shared instance starts the camera or the gallery with fixed request codes. The activity
 * must pass its results to onActivityResult, which stores the listener and saves the picture into
 * the cache directory. cropPicture works on a saved path and reports through the listener stored
 * by the last onActivityResult, so it reports nothing before that call has been made. Each saved
 * file carries a millisecond timestamp in its name.
 */
package com.zalratec.vmnovel.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/** Takes a photo or picks one from the album, and crops a picture to a square. */
class CropImageUtils private constructor() {
    interface OnResultListener {
        fun takePhotoFinish(path: String?)
        fun selectPictureFinish(path: String?)
        fun cropPictureFinish(path: String?)
    }

    private var listener: OnResultListener? = null

    fun takePhoto(activity: Activity) {
        activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO)
    }

    fun openAlbum(activity: Activity) {
        activity.startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_OPEN_ALBUM)
    }

    /** Crops the picture at [path] to its centred square; the listener of the last result gets the file. */
    fun cropPicture(activity: Activity, path: String?) {
        val picture = path?.let { BitmapFactory.decodeFile(it) }
        if (picture == null) {
            listener?.cropPictureFinish(null)
            return
        }
        val side = minOf(picture.width, picture.height)
        // The offsets centre the square: a 400×300 picture gives a side of 300, starting at x 50,
        // y 0.
        val square = Bitmap.createBitmap(picture, (picture.width - side) / 2, (picture.height - side) / 2, side, side)
        listener?.cropPictureFinish(save(activity, square, "crop"))
    }

    /** Hands a taken photo or a picked picture, saved as a file, to [listener]. */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?, listener: OnResultListener) {
        this.listener = listener
        // The listener is stored even when the result is cancelled or empty, so a later
        // cropPicture still reports; a cancelled result itself reports nothing.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            // Without an output file the camera returns a small bitmap in the data extra; when
            // that extra is missing, the listener gets null.
            REQUEST_TAKE_PHOTO -> listener.takePhotoFinish((data.extras?.get("data") as? Bitmap)?.let { save(activity, it, "photo") })
            REQUEST_OPEN_ALBUM -> listener.selectPictureFinish(data.data?.let { copy(activity, it) })
        }
    }

    private fun save(activity: Activity, bitmap: Bitmap, name: String): String {
        val file = File(activity.cacheDir, "$name${System.currentTimeMillis()}.jpg")
        // JPEG at quality 90; use closes the stream even if compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.path
    }

    private fun copy(activity: Activity, uri: Uri): String? {
        val file = File(activity.cacheDir, "album${System.currentTimeMillis()}.jpg")
        // When the resolver gives no stream, the path is null and no file is written.
        val input = activity.contentResolver.openInputStream(uri) ?: return null
        input.use { i -> file.outputStream().use { i.copyTo(it) } }
        return file.path
    }

    companion object {
        private const val REQUEST_TAKE_PHOTO = 101
        private const val REQUEST_OPEN_ALBUM = 102
        private val instance = CropImageUtils()

        @JvmStatic
        fun getInstance() = instance
    }
}
