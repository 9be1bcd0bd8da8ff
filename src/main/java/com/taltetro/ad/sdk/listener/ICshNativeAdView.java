package com.taltetro.ad.sdk.listener;

import android.view.View;

/** One template or feed ad handed to the app: it renders it, shows getOriginalView(), destroys it. */
public interface ICshNativeAdView {
    void render();

    View getOriginalView();

    void destroy();

    interface ICshFeedAdViewListener {
        void onAdClick(View view);

        void onAdClose(View view);

        void onAdShow(View view);

        void onRenderFail(View view);

        void onRenderSuccess(View view);
    }
}
