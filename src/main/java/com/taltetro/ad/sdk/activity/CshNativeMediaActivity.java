/*
 * Builds its screen in code: a full-size CshInsideVideoPlayer with an X close control on top, then
 * plays the RewardVideoBean taken from the intent. The player's callbacks report start,
 * completion, errors and clicks to CshMediaHost. On completion, if the bean has an end page URL,
 * the player gives way to an ADWebView end page. Pause and resume pass straight to the player, and
 * destruction sends one of two close reports, depending on whether the video completed.
 */
package com.taltetro.ad.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.http.bean.csh.RewardVideoBean;
import com.taltetro.ad.sdk.instance.CshMediaHost;
import com.taltetro.ad.sdk.service.CshRewardVideoDownloadService;
import com.taltetro.ad.sdk.third.csh.view.ADWebView;
import com.taltetro.ad.sdk.util.ActivityUtils;
import com.taltetro.ad.sdk.util.IntentUtils;
import com.taltetro.ad.sdk.view.CshInsideVideoPlayer;

/** Plays a reward video (extra "key_data_rewardVideo") full screen, then its end page; X closes it. */
public class CshNativeMediaActivity extends Activity {
    private CshInsideVideoPlayer player;
    private RewardVideoBean bean;
    /**
     * Set only in onVideoComplete; onDestroy uses it to choose between the end page close report
     * and the video close report.
     */
    private boolean completed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = (RewardVideoBean) getIntent().getSerializableExtra("key_data_rewardVideo");
        final CshMediaHost host = CshMediaHost.getInstance();
        final FrameLayout root = new FrameLayout(this);
        player = new CshInsideVideoPlayer(this);
        player.setOnVideoLisenter(new CshInsideVideoPlayer.OnVideoLisenter() {
            @Override
            public void onVideoStart() {
                host.reportVideoStart(CshNativeMediaActivity.this, bean);
            }

            @Override
            public void onVideoComplete() {
                completed = true;
                host.reportVideoComplete(CshNativeMediaActivity.this, bean);
                if (!TextUtils.isEmpty(bean.getEndPageUrl())) {
                    // The player is released before it leaves the layout, so its playback stops
                    // before the end page appears.
                    player.release();
                    root.removeView(player);
                    ADWebView endPage = new ADWebView(CshNativeMediaActivity.this);
                    // Index 0 puts the end page beneath the close control, which was added later,
                    // so X stays drawn on top and can still be tapped.
                    root.addView(endPage, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    endPage.setRewardVideo(bean);
                }
            }

            @Override
            public void onVideoError(String errMsg) {
                host.reportVideoError(CshNativeMediaActivity.this, bean, errMsg);
            }

            @Override
            public void onVideoClick(int type) {
                Activity self = CshNativeMediaActivity.this;
                // Type 1 copies the bean's click URL, deep link and title into an AdItem and opens
                // it through a click intent. Any other type treats the ad as an app: it opens the
                // app if installed, and otherwise hands the bean to the download service, flagged
                // as a video click, with no click report sent here.
                if (type == 1) {
                    AdItem click = new AdItem();
                    click.setClickUrl(bean.getClickUrl());
                    click.setDeepLink(bean.getDeepLink());
                    click.setTitle(bean.getTitle());
                    startActivity(IntentUtils.createClickIntent(self, click));
                    host.reportClick(self, bean);
                } else if (ActivityUtils.isAppInstalled(self, bean.getPackageName())) {
                    ActivityUtils.openApp(self, bean.getPackageName());
                    host.reportClick(self, bean);
                    host.reportAppOpen(self, bean);
                } else {
                    startService(new Intent(self, CshRewardVideoDownloadService.class)
                            .putExtra("key_data_rewardVideo", bean).putExtra("key_csh_video_click", true));
                }
            }
        });
        // The player goes in first and the close control after it, so the control draws over the
        // video.
        root.addView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(this);
        close.setText("X");
        close.setTextColor(0xFFFFFFFF);
        close.setPadding(32, 16, 32, 16);
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        // The data is set only after the listener and the layout are in place, so the start
        // callback has both a host and a screen.
        player.setVideoData(bean, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.resume();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the close report and super.onDestroy.
        player.release();
        if (completed) {
            CshMediaHost.getInstance().reportEndPageClose(this, bean);
        } else {
            CshMediaHost.getInstance().reportVideoClose(this, bean);
        }
        super.onDestroy();
    }
}
