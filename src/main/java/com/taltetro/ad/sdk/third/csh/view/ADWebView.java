/*
 * A WebView that shows a reward video's end page by loading the bean's end page URL.
 */
package com.taltetro.ad.sdk.third.csh.view;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltetro.ad.sdk.http.bean.csh.RewardVideoBean;

/** A reward video's end page. */
public class ADWebView extends WebView {
    public ADWebView(Context context) {
        super(context);
        // Setting a plain WebViewClient keeps link navigation inside this view rather than handing
        // it to another app.
        setWebViewClient(new WebViewClient());
    }

    public void setRewardVideo(RewardVideoBean bean) {
        loadUrl(bean.getEndPageUrl());
    }
}
