/*
 * A settings row built in code rather than inflated, configured from XML through the
 * SettingsItemView styleable. The title takes the leftover width, pushing the description and icon
 * to the right edge. The constructor reads itemTitle and rightSrc once; after that, the
 * description, its typeface, the icon and the icon's visibility change only through the setters.
 */
package com.zalratec.vmnovel.ui.activity.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.vmnovel.R;

/**
 * One row of a settings list: the title (from the layout's itemTitle) on the left, a description
 * and an icon (an arrow or a switch state) on the right.
 */
public class SettingsItemView extends LinearLayout {

    private final TextView descTv;
    private final ImageView rightIv;

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 15 dp converted to pixels for this screen, for example 30 px at density 2, applied on
        // all four sides.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        TextView titleTv = new TextView(context);
        titleTv.setTextSize(15);
        titleTv.setTextColor(0xFF333333);
        // Width 0 with weight 1: the title fills whatever space the description and icon leave.
        addView(titleTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        descTv = new TextView(context);
        descTv.setTextSize(13);
        descTv.setTextColor(0xFF999999);
        addView(descTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightIv = new ImageView(context);
        addView(rightIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingsItemView);
        titleTv.setText(ta.getString(R.styleable.SettingsItemView_itemTitle));
        // Without rightSrc in the layout, the icon is ic_arrow_right.
        rightIv.setImageResource(ta.getResourceId(R.styleable.SettingsItemView_rightSrc, R.drawable.ic_arrow_right));
        // The array returns to the pool here, so it must not be read after this point.
        ta.recycle();
    }

    /**
     * Returns the shown text, which stays empty until setDesc is called.
     */
    public String getDesc() {
        return descTv.getText().toString();
    }

    public void setDesc(String desc) {
        descTv.setText(desc);
    }

    public void setDescTypeface(Typeface typeface) {
        descTv.setTypeface(typeface);
    }

    public void setRightSrc(int resId) {
        rightIv.setImageResource(resId);
    }

    public void setRightVisiablity(int visibility) {
        rightIv.setVisibility(visibility);
    }
}
