/*
 * Keeps two colours per tab title and switches the text between them. setNormalColor also paints
 * the text at once, while setSelectedColor only stores its colour until the indicator selects the
 * tab. The scroll callbacks pick the colour by whether the scroll fraction has reached 0.5.
 */
package com.zalratec.vmnovel.ui.commonViews

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/** A tab title (MagicIndicator) whose colour flips between normal and selected half-way through a page scroll. */
class ColorFlipPagerTitleView(context: Context) : AppCompatTextView(context), IPagerTitleView {
    private var normalColor = 0
    private var selectedColor = 0

    init {
        gravity = Gravity.CENTER
        // 10 dp of side padding converted to pixels; at density 2.0 that is 20 px.
        val padding = (10 * resources.displayMetrics.density).toInt()
        setPadding(padding, 0, padding, 0)
    }

    fun setNormalColor(color: Int) {
        normalColor = color
        setTextColor(color)
    }

    fun setSelectedColor(color: Int) {
        selectedColor = color
    }

    override fun onSelected(index: Int, totalCount: Int) = setTextColor(selectedColor)

    override fun onDeselected(index: Int, totalCount: Int) = setTextColor(normalColor)

    /**
     * At a leavePercent of 0.5 or more the leaving tab already shows the normal colour, and
     * onEnter mirrors this, so both tabs swap colours at the same point of the scroll.
     */
    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) =
        setTextColor(if (leavePercent >= 0.5f) normalColor else selectedColor)

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) =
        setTextColor(if (enterPercent >= 0.5f) selectedColor else normalColor)
}
