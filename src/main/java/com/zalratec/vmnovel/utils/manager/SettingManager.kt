package com.zalratec.vmnovel.utils.manager

import com.zalratec.vmnovel.data.entity.support.BookReadScheduleBean

/** The reader's settings and reading progress. */
class SettingManager private constructor() {
    val isVolumeFlipEnable: Boolean
        get() = PrefsManager.prefs().getBoolean("volumeFlip", true)

    fun saveVolumeFlipEnable(enable: Boolean) = PrefsManager.prefs().edit().putBoolean("volumeFlip", enable).apply()

    val isFullScreenEnable: Boolean
        get() = PrefsManager.prefs().getBoolean("fullScreen", false)

    fun saveFullScreenEnable(enable: Boolean) = PrefsManager.prefs().edit().putBoolean("fullScreen", enable).apply()

    /** Where reading of [bookId] goes on: chapter, page in it and position on the page. */
    fun saveReadProgress(bookId: Int?, chapter: Int, page: Int, pos: Int) {
        bookId ?: return
        BookReadScheduleManager.saveReadProgress(BookReadScheduleBean(bookId, chapter, page, pos))
    }

    companion object {
        private val instance = SettingManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
