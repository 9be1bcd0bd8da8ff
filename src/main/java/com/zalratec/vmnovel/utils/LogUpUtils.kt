/*
 * Turns each user action into one JSON record, tagged with the stored user id, and posts it to the
 * server's log/action endpoint away from the calling thread.
 */
package com.zalratec.vmnovel.utils

import com.google.gson.Gson
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.utils.manager.PrefsManager
import io.reactivex.schedulers.Schedulers

/** Uploads what the user does to the server's log. */
object LogUpUtils {
    const val LOG_RANK = "排行"
    const val LOG_SC_CHANNEL = "书城频道"

    fun userAction(module: String, page: String, content: String?, action: String, bookId: Int = 0, bookName: String? = null) {
        val json = Gson().toJson(mapOf("uid" to PrefsManager.getUserUid(), "module" to module, "page" to page,
            "content" to content, "action" to action, "book_id" to bookId, "book_name" to bookName))
        // Runs on the IO scheduler, so the caller returns at once and the answer is not read.
        Schedulers.io().scheduleDirect { OkHttpUtil.post(BookApi.BASE_URL + "log/action", json) }
    }
}
