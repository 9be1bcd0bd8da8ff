/*
 * Circular skip button that draws a filled oval, a progress ring that shrinks as time passes, and
 * its text split across two centred lines. After startProgress, TickHandler runs a self-reposting
 * message loop every refreshInterval ms, adding to elapsed and turning it into a fraction of
 * ReadAt.getAutoTurnDuration(). When the fraction reaches 1 it posts an AutoTurnPageEvent, resets
 * elapsed and keeps ticking. onLayout must run before onDraw so the text square is sized, and
 * stopProgress or detaching from the window ends the loop.
 */
package com.zalratec.vmnovel.ui.activity.launch

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.AutoTurnPageEvent
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import org.greenrobot.eventbus.EventBus

class SkipView @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    private var backgroundColor: Int = 0
    private var textColor: Int = 0
    private var progressColor: Int = 0
    private var text: String? = null
    private var startAngle: Float = 0f
    private val strokeWidth = 4f

    //自定义计时
    private var refreshInterval: Int = 0
    private lateinit var paint: Paint
    private var drawAreaY: Float = 0f
    private var drawAreaX: Float = 0f
    private var drawAreaWidth: Float = 0f

    var tickHandler: TickHandler? = null
    /**
     * Also used as the pending message's what. Dispatch adds to it before reposting, so
     * removeMessages(elapsed) matches the queued tick.
     */
    var elapsed: Int = 0

    init {
        // As an ARGB int this has zero alpha, so the fill is transparent unless
        // skipBackgroundColor is set.
        backgroundColor = 0xFFFFFF
        paint = Paint()
        paint.isAntiAlias = true

        if (attrs != null && context != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkipView)
            if (typedArray != null) {
                if (typedArray.hasValue(R.styleable.SkipView_skipText)) {
                    text = typedArray.getString(R.styleable.SkipView_skipText)
                }
                if (typedArray.hasValue(R.styleable.SkipView_skipBackgroundColor)) {
                    backgroundColor = typedArray.getColor(R.styleable.SkipView_skipBackgroundColor, backgroundColor)
                }
                if (typedArray.hasValue(R.styleable.SkipView_skipTextColor)) {
                    textColor = typedArray.getColor(R.styleable.SkipView_skipTextColor, textColor)
                }
                if (typedArray.hasValue(R.styleable.SkipView_skipProgressColor)) {
                    progressColor = typedArray.getColor(R.styleable.SkipView_skipProgressColor, progressColor)
                }
                typedArray.recycle()
            }
        }

        refreshInterval = 100
    }

    /**
     * 开始读秒
     */
    fun startProgress() {
        if (tickHandler == null) {
            tickHandler = TickHandler()
            tickHandler!!.sendEmptyMessageDelayed(elapsed, refreshInterval.toLong());
        } else {
            // Drops the queued tick before posting a new one, so repeated calls never run two
            // loops; elapsed is kept, so the countdown resumes.
            tickHandler!!.removeMessages(elapsed)
            tickHandler!!.sendEmptyMessageDelayed(elapsed, refreshInterval.toLong())
        }
    }

    fun stopProgress() {
        if (tickHandler != null) {
            tickHandler!!.removeMessages(elapsed)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopProgress()
    }

    override fun onDraw(canvas: Canvas?) {
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val right = (width - paddingRight).toFloat()
        val bottom = (height - paddingBottom).toFloat()

        paint.style = Paint.Style.FILL
        paint.color = backgroundColor
        canvas?.drawOval(RectF(left, top, right, bottom), paint)

        //绘制框
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.color = progressColor
        // The oval is inset by half the stroke width so the whole ring stays inside the padded
        // bounds.
        canvas?.drawArc(RectF((left + strokeWidth / 2), (top + strokeWidth / 2),
                (right - strokeWidth / 2), (bottom - strokeWidth / 2)),
                startAngle, 360 - startAngle, false, paint)


        if (text != null) {
            var firstLine: CharSequence
            var secondLine: CharSequence


            // Odd lengths put the extra char on the first line, e.g. 5 chars split 3 and 2, 4
            // chars split 2 and 2.
            if (text!!.length % 2 == 0) {
                firstLine = text!!.subSequence(0, text!!.length / 2)
                secondLine = text!!.subSequence(text!!.length / 2, text!!.length)
            } else {
                firstLine = text!!.subSequence(0, (text!!.length + 1) / 2)
                secondLine = text!!.subSequence((text!!.length + 1) / 2, text!!.length)
            }


            //绘制文字
            paint.textAlign = Paint.Align.CENTER
            paint.color = textColor
            paint.strokeWidth = 1f
            paint.style = Paint.Style.FILL
            // The first line is never shorter than the second, so sizing by it fits both in 70% of
            // the square, e.g. width 100 and 3 chars give 23.3.
            paint.textSize = drawAreaWidth * 0.7f / firstLine.length
            val fm = paint.fontMetrics
            val x = drawAreaX + drawAreaWidth / 2
            // drawAreaY + w/4 is the centre of the square's upper half; subtracting
            // (descent+ascent)/2 moves the baseline so the glyphs centre there. The second line
            // sits w/2 lower, in the lower half.
            val y = drawAreaY + (drawAreaWidth / 4) - (fm.descent + fm.ascent) / 2

            canvas?.drawText(firstLine.toString(), x, y, paint)
            canvas?.drawText(secondLine.toString(), x, y + drawAreaWidth / 2, paint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val wid = (width - paddingLeft - paddingRight).toFloat()
        // Side of the square inscribed in the ring, diameter over √2, e.g. width 100 and stroke 4
        // give 92/1.414 ≈ 65.
        drawAreaWidth = (wid - strokeWidth * 2) / 1.414f
        drawAreaX = (width - drawAreaWidth) / 2
        drawAreaY = (height - drawAreaWidth) / 2
    }

    fun setProgress(progress: Float) {
        // The arc is drawn from startAngle for 360 - startAngle degrees, e.g. 0.25 gives 90 to
        // 360, so it shrinks as progress grows.
        startAngle = progress * 360
        invalidate()
    }

    inner class TickHandler : Handler() {
        override fun dispatchMessage(msg: Message) {
            // Every message sent to this handler counts as one tick.
            super.dispatchMessage(msg)
            elapsed += refreshInterval
            // e.g. a duration of 5000 reaches 1.0 after 50 ticks of 100.
            val progress = elapsed * 1.0f / ReadAt.getAutoTurnDuration()
            setProgress(progress)
            if (progress >= 1.0f) {
                elapsed = 0
                EventBus.getDefault().post(AutoTurnPageEvent())
            }
            // Reposts with the updated elapsed, 0 after a reset, keeping the loop going.
            tickHandler?.sendEmptyMessageDelayed(elapsed, refreshInterval.toLong())
        }
    }
}
