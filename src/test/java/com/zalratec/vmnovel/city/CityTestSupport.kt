package com.zalratec.vmnovel.city

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.ui.commonViews.ColorFlipPagerTitleView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper until [done] or [ms] (the server answers on other threads). */
fun loopUntil(ms: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}

/** [fragment] shown in an activity, as a home tab shows it. */
fun <F : Fragment> host(fragment: F): Pair<AppCompatActivity, F> {
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return activity to fragment
}

/** The row at [position], laid out. */
fun RecyclerView.row(position: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 20000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** A finger dragging [view] up by [dy] px. */
fun dragUp(view: View, dy: Float) {
    for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 500f, MotionEvent.ACTION_MOVE to 500f - dy / 2, MotionEvent.ACTION_MOVE to 500f - dy, MotionEvent.ACTION_UP to 500f - dy)) {
        val event = MotionEvent.obtain(0, 0, action, 100f, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }
}

/** The tab titles shown under [view]. */
fun titleViews(view: View): List<ColorFlipPagerTitleView> = when (view) {
    is ColorFlipPagerTitleView -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { titleViews(view.getChildAt(it)) }
    else -> emptyList()
}

fun titles(view: View) = titleViews(view).map { it.text.toString() }
