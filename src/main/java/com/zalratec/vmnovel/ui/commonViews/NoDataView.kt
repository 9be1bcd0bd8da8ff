/*
 * Shows a placeholder message for empty screens: it inflates its layout into itself, keeps the
 * message text view, and fills it from the noDataContent XML attribute when given, while setText
 * changes it later.
 */
package com.zalratec.vmnovel.ui.commonViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.zalratec.vmnovel.R

/**
 *
 *  无数据时的显示
 */

class NoDataView @JvmOverloads constructor (context: Context, attributeSet: AttributeSet? = null): FrameLayout(context, attributeSet) {

    val mNoDataTv: TextView

    init {
        // Attaching the layout to this view lets the next findViewById locate tv_no_data.
        LayoutInflater.from(context).inflate(R.layout.vw_no_data, this, true)
        mNoDataTv = findViewById(R.id.tv_no_data)

        attributeSet?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.NoDataView)
            typedArray?.let {ta ->
                if (ta.hasValue(R.styleable.NoDataView_noDataContent)) {
                    // A null attribute value becomes empty text.
                    setText(ta.getString(R.styleable.NoDataView_noDataContent) ?: "")
                }
                ta?.recycle()
            }
        }
    }

    fun setText(text: String) {
        mNoDataTv.text = text
    }
}
