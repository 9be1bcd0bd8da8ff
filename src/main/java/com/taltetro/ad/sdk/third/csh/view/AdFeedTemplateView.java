/*
 * Base for the csh feed templates: the constructor fixes the card width, taken from the configured
 * template width in dp or, when that is not positive, from the screen width. A subclass's build()
 * assembles the children from the helpers below, and render() calls it only while the view has no
 * children, so a second call adds nothing. Images download on a thread of their own and are set on
 * the UI thread through post. Text views take the item's title and description as they are, and
 * the layout stacks them vertically unless a group turns them sideways.
 */
package com.taltetro.ad.sdk.third.csh.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetro.ad.sdk.config.AdConfiguration;
import com.taltetro.ad.sdk.http.bean.AdShowStrategyInfo;
import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.util.CshLogger;
import com.taltetro.ad.sdk.util.DensityUtil;
import com.taltetro.ad.sdk.util.DisplayUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * A csh ad in one of the templates (its subclasses): render() builds the template's views out of
 * the item's creative (at the strategy's w:h ratio), title and description.
 */
public abstract class AdFeedTemplateView extends AdFeedBase {
    /**
     * A width:height string such as "3:2" that image() uses to size every creative in this
     * template.
     */
    private final String ratio;
    /**
     * Card width in pixels, fixed once in the constructor; each image takes its share of this
     * value.
     */
    private final int width;

    public AdFeedTemplateView(Context context, AdItem adItem, String ratio, AdConfiguration adConfiguration, int adType, AdShowStrategyInfo strategy) {
        super(context, adItem, adType, adConfiguration.getCodeId());
        this.ratio = ratio;
        int dp = adConfiguration.getTemplateWidth();
        // A template width of 0 or less selects the full screen width.
        width = dp > 0 ? DensityUtil.dp2px(context, dp) : DisplayUtils.getScreenWidth(context);
        setOrientation(VERTICAL);
    }

    /** Lays the template out in this view. */
    protected abstract void build();

    public void render() {
        // This guard keeps build() from running twice: AdLunBoView calls render() once per page
        // and BannerView once per loaded ad.
        if (getChildCount() == 0) {
            build();
        }
    }

    public void destroy() {
        // Clears the listener, so later show and click events from AdFeedBase reach nobody.
        setListener(null);
    }

    /** The creative, widthShare of the template's width, loaded from the item's url. */
    protected ImageView image(float widthShare) {
        final ImageView view = new ImageView(getContext());
        view.setBackgroundColor(0xFFB0BEC5);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cast truncates, e.g. a 1000 px width at share 1 / 3f gives 333 px.
        int w = (int) (width * widthShare);
        // The default height is two thirds of the width, used when ratio does not parse.
        int h = w * 2 / 3;
        String[] wh = TextUtils.isEmpty(ratio) ? new String[0] : ratio.split(":");
        // Only two digit-only parts with a non-zero first part replace the default: "16:9" on 900
        // px gives 9 * 900 / 16 = 506 px, while "16x9" keeps 600 px.
        if (wh.length == 2 && TextUtils.isDigitsOnly(wh[0]) && TextUtils.isDigitsOnly(wh[1]) && !"0".equals(wh[0])) {
            h = w * Integer.parseInt(wh[1]) / Integer.parseInt(wh[0]);
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(w, h));
        final String url = adItem.getUrl();
        if (!TextUtils.isEmpty(url)) {
            // Network reads are not allowed on Android's main thread, so the download runs on a
            // new thread; each image view starts its own thread.
            new Thread(() -> {
                try (InputStream in = new URL(url).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // Views may only change on the UI thread, hence post; decodeStream gives null
                    // for data it cannot decode, leaving the grey background.
                    view.post(() -> view.setImageBitmap(bitmap));
                } catch (Exception e) {
                    // A failure is only logged, so the grey placeholder stays and no listener
                    // hears of it.
                    CshLogger.e("AdFeedTemplateView", "image " + url + ": " + e);
                }
            }).start();
        }
        return view;
    }

    protected TextView title() {
        return text(adItem.getTitle(), 16, Color.BLACK);
    }

    protected TextView desc() {
        return text(adItem.getDesc(), 13, Color.DKGRAY);
    }

    protected TextView text(String s, float sp, int colour) {
        TextView view = new TextView(getContext());
        view.setText(s);
        view.setTextSize(sp);
        view.setTextColor(colour);
        // This padding is in raw pixels, not dp, so it looks smaller on dense screens.
        view.setPadding(12, 6, 12, 6);
        return view;
    }

    /** Views side by side (horizontal) or stacked. */
    protected LinearLayout group(boolean horizontal, View... views) {
        LinearLayout group = new LinearLayout(getContext());
        group.setOrientation(horizontal ? HORIZONTAL : VERTICAL);
        for (View v : views) {
            // A view can have only one parent, so pass views fresh from the helpers and not ones
            // already added elsewhere.
            group.addView(v);
        }
        return group;
    }

    /** The text laid over the image, at the top or the bottom, on a dark band. */
    protected FrameLayout overlay(ImageView image, TextView text, boolean top) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(image);
        text.setTextColor(Color.WHITE);
        // An alpha of 0x99 is about 60 percent opaque black, which keeps white text readable over
        // any image.
        text.setBackgroundColor(0x99000000);
        // The text band spans the frame's width and wraps its height, pinned to the top or the
        // bottom by gravity.
        frame.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, top ? Gravity.TOP : Gravity.BOTTOM));
        return frame;
    }

    /** A card that floats over the bottom of what holds it. */
    protected void floatAtBottom() {
        setBackgroundColor(Color.WHITE);
        // The elevation is given in pixels and draws a shadow under the card.
        setElevation(8);
        // Bottom gravity moves the children down when the card is taller than its content.
        setGravity(Gravity.BOTTOM);
    }
}
