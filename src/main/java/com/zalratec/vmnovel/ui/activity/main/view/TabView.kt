/*
 * A bottom-bar tab that inflates vw_tab into itself, stacked vertically and centred. setTabInfo
 * stores the title and both icon resources, hides the icon view when icon is 0, then reapplies the
 * current selection through setonSelected, so it may be called before or after a tab is selected.
 * setonSelected swaps the icon and switches the title between colorPrimary and common_h3. setFlag
 * toggles the dot on its own.
 */
package com.zalratec.vmnovel.ui.activity.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalratec.vmnovel.R

/** A tab of the home screen's bottom bar: icon, title and a red dot; selected, it shows its checked icon. */
class TabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * 0 means no icon: the icon view stays hidden and setonSelected leaves its image untouched.
     */
    private var icon = 0
    private var checkedIcon = 0
    var tabTitle: String? = null
        private set

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        inflate(context, R.layout.vw_tab, this)
    }

    fun setTabInfo(title: String, icon: Int = 0, checkedIcon: Int = 0) {
        tabTitle = title
        this.icon = icon
        this.checkedIcon = checkedIcon
        findViewById<TextView>(R.id.tvTabTitle).text = title
        findViewById<View>(R.id.ivTabIcon).visibility = if (icon == 0) GONE else VISIBLE
        setonSelected(isSelected)
    }

    /** The red dot. */
    fun setFlag(show: Boolean) {
        findViewById<View>(R.id.vTabFlag).visibility = if (show) VISIBLE else GONE
    }

    fun setonSelected(selected: Boolean) {
        isSelected = selected
        if (icon != 0) findViewById<ImageView>(R.id.ivTabIcon).setImageResource(if (selected) checkedIcon else icon)
        findViewById<TextView>(R.id.tvTabTitle).setTextColor(
            ContextCompat.getColor(context, if (selected) R.color.colorPrimary else R.color.common_h3))
    }
}
