/*
 * Builds the bar in code with no layout file. The constructor adds an icon, a centred title and a
 * right-aligned text to the RelativeLayout, sizes them from a 48 dp height, and then reads the XML
 * attributes into them. The setters change the icon and title later, and the two listener setters
 * route taps on the icon and on the right text to callbacks that take no arguments.
 */
package com.zalratec.vmnovel.ui.commonViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.vmnovel.R;

/**
 * Title bar of the plain screens: an icon on the left (usually back), the title in the middle and
 * an optional text action on the right. The title and right text come from the layout
 * (titleText, rightText) or from the setters.
 */
public class TitleView extends RelativeLayout {

    public interface OnClickLeftListener {
        void onClick();
    }

    public interface OnClickRightListener {
        void onClick();
    }

    private final ImageView leftIv;
    private final TextView titleTv;
    private final TextView rightTv;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp in pixels, e.g. 144 px at density 3.0. It is the bar's minimum height, the icon's
        // square size and the right text's height.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(height);
        leftIv = new ImageView(context);
        LayoutParams leftLp = new LayoutParams(height, height);
        leftLp.addRule(CENTER_VERTICAL);
        leftIv.setScaleType(ImageView.ScaleType.CENTER);
        addView(leftIv, leftLp);
        titleTv = new TextView(context);
        titleTv.setTextSize(17);
        titleTv.setTextColor(0xFF333333);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.addRule(CENTER_IN_PARENT);
        addView(titleTv, titleLp);
        rightTv = new TextView(context);
        rightTv.setTextSize(14);
        rightTv.setTextColor(0xFF666666);
        rightTv.setGravity(Gravity.CENTER);
        // A third of the bar height on each side, e.g. 48 px when the height is 144 px.
        rightTv.setPadding(height / 3, 0, height / 3, 0);
        LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        rightLp.addRule(ALIGN_PARENT_END);
        rightLp.addRule(CENTER_VERTICAL);
        addView(rightTv, rightLp);
        // The attributes are read only after all three children exist, so the setText calls below
        // have views to write to.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        titleTv.setText(ta.getString(R.styleable.TitleView_titleText));
        rightTv.setText(ta.getString(R.styleable.TitleView_rightText));
        // The icon is set only when leftSrc is given, so a bar without it keeps an empty icon; the
        // 0 fallback is never used because hasValue guards it.
        if (ta.hasValue(R.styleable.TitleView_leftSrc)) {
            leftIv.setImageResource(ta.getResourceId(R.styleable.TitleView_leftSrc, 0));
        }
        ta.recycle();
    }

    public void setLeftSrc(int resId) {
        leftIv.setImageResource(resId);
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * Each tap of the icon calls the listener; a later call replaces the earlier click listener.
     */
    public void setOnClickLeftListener(OnClickLeftListener listener) {
        leftIv.setOnClickListener(v -> listener.onClick());
    }

    public void setOnClickRightListener(OnClickRightListener listener) {
        rightTv.setOnClickListener(v -> listener.onClick());
    }
}
