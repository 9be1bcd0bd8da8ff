/*
 * Speech needs two asynchronous things before it starts: the TextToSpeech engine's init callback
 * and the chapter request in load. Both call speak, which returns until ttsReady is true and text
 * is set, so whichever finishes second starts reading. Each utterance is tagged with its chapter
 * index. When one completes, onDone loads the next chapter, which is spoken in turn, until the
 * book's last chapter. setTimer and setSpeechRate are driven by the settings dialogs, and
 * onDestroy cancels the timer and shuts the engine down.
 */
package com.zalratec.vmnovel.ui.activity.read.listen

import android.os.Bundle
import android.os.CountDownTimer
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.ChapterResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.databinding.AtListenBookBinding
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import com.zalratec.vmnovel.utils.ToastUtils
import com.zalratec.vmnovel.utils.manager.BookReadScheduleManager
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.zalratec.vmnovel.utils.manager.SettingManager
import me.goldze.mvvmhabit.base.BaseAt
import java.util.Locale

/**
 * Listening: the platform's text-to-speech reads the book aloud from where reading stopped, chapter after
 * chapter. Opened by the reader with its extras; the sleep timer (shown in tvClock) closes it when it runs out.
 */
class ListenBookAt : BaseAt<AtListenBookBinding, ListenBookViewModel>() {
    private lateinit var book: Books.Book
    private var chapter = 0
    private var tts: TextToSpeech? = null
    /**
     * Set only by the engine's init callback; any status other than SUCCESS leaves it false and
     * keeps speak silent.
     */
    private var ttsReady = false
    private var text: String? = null
    private var timer: CountDownTimer? = null

    override fun initContentView(savedInstanceState: Bundle?): Int = R.layout.at_listen_book

    override fun initVariableId(): Int = 2

    override fun initData() {
        book = intent.getSerializableExtra(ReadAt.BOOK) as Books.Book
        binding.tvBookName.text = book.book_name
        // The lambda runs later with the init status and calls speak in case the chapter text has
        // already arrived.
        tts = TextToSpeech(this) {
            ttsReady = it == TextToSpeech.SUCCESS
            speak()
        }
        tts?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) {}

            override fun onError(utteranceId: String?) {}

            // Posted to the UI thread because load shows a dialog and updates views.
            override fun onDone(utteranceId: String?) = runOnUiThread { if (chapter + 1 < book.chapter_count) load(chapter + 1) }
        })
        // Starts at the saved chapter, or chapter 0 when none is saved; the saved page is ignored
        // and each chapter is spoken from its start.
        load(BookReadScheduleManager.getByBookId(book.book_id)?.chapter ?: 0)
    }

    /** Reads the chapter aloud once both it and the speech engine are there. */
    private fun speak() {
        if (!ttsReady) return
        tts?.setSpeechRate(getSpeechRate())
        // QUEUE_FLUSH drops anything still being spoken, so a newly loaded chapter replaces the
        // old one; a null text returns without speaking.
        tts?.speak(text ?: return, TextToSpeech.QUEUE_FLUSH, null, chapter.toString())
    }

    private fun load(index: Int) {
        viewModel.showDialog(this)
        BookApi.getInstance().getChapter(book.book_id, index).subscribe(object : SimpleEasySubscriber<ChapterResp>() {
            override fun getClassType() = ChapterResp::class.java

            override fun onFinish(suc: Boolean, result: ChapterResp?, throwable: Throwable?) {
                viewModel.dismissDialog()
                // With no result body this shows a toast and leaves chapter and text as they were.
                val c = result?.result ?: return ToastUtils.showSingleToast("章节加载失败")
                chapter = index
                binding.tvChapterName.text = c.chapter_name
                // Saved at page 0 of the chapter, matching where speech begins.
                SettingManager.getInstance().saveReadProgress(book.book_id, index, 0, 0)
                text = c.content
                speak()
            }
        })
    }

    /** Closes listening after [minutes] (0 = no timer), counting down in tvClock. */
    fun setTimer(minutes: Int) {
        // Cancelling first makes a new choice replace a running countdown rather than start a
        // second one.
        timer?.cancel()
        viewModel.tvClock.set("")
        if (minutes == 0) return
        timer = object : CountDownTimer(minutes * 60_000L, 1000) {
            // left is in ms: 125000 gives 125000/60000 = 2 and 125000/1000 % 60 = 5, shown as
            // 02:05.
            override fun onTick(left: Long) = viewModel.tvClock.set(String.format(Locale.US, "%02d:%02d", left / 60_000, left / 1000 % 60))

            override fun onFinish() = finish()
        }.start()
    }

    fun getSpeechRate(): Float = PrefsManager.prefs().getFloat("listenRate", 1f)

    /** The reading speed (1 = normal), kept for the next time. */
    fun setSpeechRate(rate: Float) {
        // Saved to listenRate, which speak reads again for every chapter.
        PrefsManager.prefs().edit().putFloat("listenRate", rate).apply()
        tts?.setSpeechRate(rate)
    }

    override fun onDestroy() {
        timer?.cancel()
        tts?.shutdown()
        super.onDestroy()
    }
}
