/*
 * Shows ads as a carousel: each item becomes a rendered TemplateTopImgBottomTxt page, and only the
 * current page is a child at any time. While the carousel is attached and holds more than one
 * page, the swipe runnable swaps the current page for the next one, wrapping at the end, and
 * re-posts itself every SWIPE_MS. Detaching cancels the pending swipe.
 */
package com.taltetro.ad.sdk.third.csh.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.taltetro.ad.sdk.config.AdConfiguration;
import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.http.bean.csh.AdListResult;
import com.taltetro.ad.sdk.third.csh.template.TemplateTopImgBottomTxt;

import java.util.ArrayList;
import java.util.List;

/** A carousel: the ads one at a time, the next every SWIPE_MS while it is on screen. */
public class AdLunBoView extends FrameLayout {
    static final long SWIPE_MS = 3000;

    private final List<AdFeedTemplateView> pages = new ArrayList<>();
    private int current;
    private final Runnable swipe = new Runnable() {
        @Override
        public void run() {
            removeView(pages.get(current));
            // With three pages current runs 0, 1, 2, 0, because the modulo wraps back to the first
            // page.
            current = (current + 1) % pages.size();
            addView(pages.get(current));
            // Each run queues the next, so a single post keeps the rotation going.
            postDelayed(this, SWIPE_MS);
        }
    };

    public AdLunBoView(Context context, List<AdItem> adList, String ratio, AdListResult adListResult, AdConfiguration adConfiguration, int adType) {
        super(context);
        for (AdItem item : adList) {
            AdFeedTemplateView page = new TemplateTopImgBottomTxt(context, item, ratio, adConfiguration, adType, null);
            page.render();
            pages.add(page);
        }
        // adList must hold at least one item, or get(0) throws.
        addView(pages.get(0));
    }

    public void setListener(AdFeedBase.Listener listener) {
        for (AdFeedTemplateView page : pages) {
            page.setListener(listener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With one page there is nothing to rotate to, so no swipe is queued.
        if (pages.size() > 1) {
            postDelayed(swipe, SWIPE_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the pending swipe stops the rotation while detached; reattaching waits SWIPE_MS
        // again before moving on from the current page.
        removeCallbacks(swipe);
        super.onDetachedFromWindow();
    }
}
