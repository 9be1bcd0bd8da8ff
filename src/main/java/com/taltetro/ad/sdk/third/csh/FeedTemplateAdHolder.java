/*
 * Holds one AdFeedTemplateView behind the ICshNativeAdView interface; render and getOriginalView
 * pass through to it, and destroy releases it.
 */
package com.taltetro.ad.sdk.third.csh;

import android.view.View;
import android.view.ViewGroup;

import com.taltetro.ad.sdk.listener.ICshNativeAdView;
import com.taltetro.ad.sdk.third.csh.view.AdFeedTemplateView;

public class FeedTemplateAdHolder implements ICshNativeAdView {
    private AdFeedTemplateView feedView;

    public ViewGroup getFeedView() {
        return feedView;
    }

    public void setFeedView(AdFeedTemplateView feedView) {
        this.feedView = feedView;
    }

    @Override
    public void destroy() {
        // Destroys the view, strips its children and drops the reference, so afterwards render
        // does nothing, getOriginalView returns null and a repeat destroy does nothing.
        if (feedView != null) {
            feedView.destroy();
            if (feedView.getChildCount() > 0) {
                feedView.removeAllViews();
            }
            feedView = null;
        }
    }

    @Override
    public View getOriginalView() {
        return getFeedView();
    }

    @Override
    public void render() {
        if (feedView != null) {
            feedView.render();
        }
    }
}
