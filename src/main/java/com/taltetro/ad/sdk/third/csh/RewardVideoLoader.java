/*
 * Loads a reward video ad for a CshNativeMediaAd and plays it, inline in the ad's container or in
 * CshNativeMediaActivity when no container is set. loadAd checks the context and configuration,
 * fetches the bean through NativeAdLoader, records the channel result and gives the ad a
 * CshApiRewardVideoController whose callbacks drive showing, closing, pausing and resuming.
 * showRewardVideo puts a CshInsideVideoPlayer into the container and, after the video ends, can
 * swap it for an ADWebView end page. The player and the end-page flag are instance fields shared
 * by the player and controller callbacks, so one loader serves one showing at a time.
 */
package com.taltetro.ad.sdk.third.csh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.taltetro.ad.sdk.activity.CshNativeMediaActivity;
import com.taltetro.ad.sdk.adtype.CshNativeMediaAd;
import com.taltetro.ad.sdk.config.RewardVideoAdConfiguration;
import com.taltetro.ad.sdk.http.AdRequestHelper;
import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.http.bean.csh.RewardVideoBean;
import com.taltetro.ad.sdk.instance.CshMediaHost;
import com.taltetro.ad.sdk.service.CshRewardVideoDownloadService;
import com.taltetro.ad.sdk.third.MediaAdLoader;
import com.taltetro.ad.sdk.third.csh.listener.RewardVideoAdListener;
import com.taltetro.ad.sdk.third.csh.view.ADWebView;
import com.taltetro.ad.sdk.util.CshLogger;
import com.taltetro.ad.sdk.util.IntentUtils;
import com.taltetro.ad.sdk.util.UIThread;
import com.taltetro.ad.sdk.util.ActivityUtils;
import com.taltetro.ad.sdk.view.CshInsideVideoPlayer;

public class RewardVideoLoader extends MediaAdLoader {
    static final String TAG = "RewardVideoLoader";
    /**
     * Created by showRewardVideo and used later by the controller callbacks to pause, resume and
     * release playback; it stays null until a video has been shown inline.
     */
    CshInsideVideoPlayer videoPlayer;

    /**
     * 是否展示了结束页
     */
    boolean endCardShown = false;

    /**
     * 展示激励短视频
     */
    final void showRewardVideo(final CshNativeMediaAd ad, final int channel, final ViewGroup container, final RewardVideoBean bean) {
        // The bean may be null; the click and completion handlers then do nothing, while the start
        // and error reports still pass it on to CshMediaHost.
        final Context context = ad.getContext();
        // The cast relies on loadAd having checked the configuration type; its muted setting is
        // applied when the video data is set below.
        RewardVideoAdConfiguration adConfiguration = (RewardVideoAdConfiguration) ad.getAdConfiguration();

        videoPlayer = new CshInsideVideoPlayer(context);
        videoPlayer.setOnVideoLisenter(new CshInsideVideoPlayer.OnVideoLisenter() {
            @Override
            public void onVideoError(String errMsg) {
                CshLogger.e(TAG, "onVideoError->errMsg:" + errMsg);
                CshMediaHost.getInstance().reportVideoError(context, bean, errMsg);
            }

            @Override
            public void onVideoComplete() {
                if (bean != null) {
                    // Marked before the delayed switch, so a pause or resume arriving in the 100
                    // ms gap no longer touches the player.
                    endCardShown = true;
                    // 稍后切换到结束页
                    UIThread.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CshMediaHost.getInstance().reportVideoComplete(context, bean);
                            // Without an end page URL the finished player stays in the container;
                            // with one, the player is released and replaced by an ADWebView that
                            // fills the container.
                            if(!TextUtils.isEmpty(bean.getEndPageUrl())) {
                                if (videoPlayer != null) {
                                    videoPlayer.release();
                                }
                                ADWebView webView = new ADWebView(context);
                                container.removeAllViews();
                                container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                webView.setRewardVideo(bean);
                            }
                        }
                    }, 100);
                }
            }

            @Override
            public void onVideoStart() {
                endCardShown = false;

                CshMediaHost.getInstance().reportVideoStart(context, bean);
            }

            @Override
            public void onVideoClick(int type) {
                if (bean == null) {
                    return;
                }
                // Type 1 opens the click target through an intent built from a temporary AdItem
                // carrying the bean's click URL, deep link and title, then reports the click.
                if (type == 1) {
                    AdItem clickBean = new AdItem();
                    clickBean.setClickUrl(bean.getClickUrl());
                    clickBean.setDeepLink(bean.getDeepLink());
                    clickBean.setTitle(bean.getTitle());
                    context.startActivity(IntentUtils.createClickIntent(context, clickBean));
                    CshMediaHost.getInstance().reportClick(context, bean);

                } else {
                    // Any other type treats the ad as an app: an installed package is opened and
                    // reported as both a click and an app open, otherwise the download service
                    // starts with the bean and a click flag, and no click is reported here.
                    if (ActivityUtils.isAppInstalled(context, bean.getPackageName())) {
                        ActivityUtils.openApp(context, bean.getPackageName());

                        CshMediaHost.getInstance().reportClick(context, bean);
                        CshMediaHost.getInstance().reportAppOpen(context, bean);
                    } else {
                        // 跳转下载服务
                        Intent intent = new Intent(context, CshRewardVideoDownloadService.class);
                        intent.putExtra("key_data_rewardVideo", bean);
                        intent.putExtra("key_csh_video_click", true);
                        context.startService(intent);
                    }
                }
            }
        });
        // The player is set up before it is attached, and earlier views are removed so it fills
        // the container alone.
        videoPlayer.setVideoData(bean, adConfiguration.isVideoMuted());
        container.removeAllViews();
        container.addView(videoPlayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    @Override
    protected void loadAd(final CshNativeMediaAd ad, final int channel) {
        try {
            final Context context = ad.getContext();
            final long requestStartMilliSeconds = System.currentTimeMillis();
            // Each rejected precondition reports its own code and stops: no context 2003, a
            // non-Activity context 2001, no configuration 2005, a configuration of the wrong type
            // 2006.
            if (context == null) {
                ad.notifyFailed(channel, 2003, "上下文为空");
                return;
            }
            if (!(context instanceof Activity)) {
                ad.notifyFailed(channel, 2001, "只支持 Activity 宿主");
                return;
            }
            if (ad.getAdConfiguration() == null) {
                ad.notifyFailed(channel, 2005, "AdConfiguration配置为空");
                return;
            }
            if(!(ad.getAdConfiguration() instanceof RewardVideoAdConfiguration)){
                ad.notifyFailed(channel, 2006, "使用RewardVideoAdConfiguration 代替AdConfiguration");
                return;
            }

            final Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, hence the version check; a destroyed or
            // finishing activity ends the load with a log line and no failure notice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                CshLogger.e(TAG, "ErrorMsg:activity is destroyed");
                return;
            }
            if(activity.isFinishing()){
                CshLogger.e(TAG, "ErrorMsg:页面已销毁");
                return;
            }


            // The channel number is passed as NativeAdLoader's ad type.
            NativeAdLoader nativeAdLoader = new NativeAdLoader(ad.getContext(), channel, ad.getAdConfiguration().getCodeId());
            nativeAdLoader.setListener(new RewardVideoAdListener() {
                @Override
                public void onAdLoaded(final RewardVideoBean bean) {
                    // The reply comes back later, so the activity is checked again before anything
                    // is set up.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                        CshLogger.e(TAG, "ErrorMsg:activity is destroyed");
                        return;
                    }
                    if(activity.isFinishing()){
                        CshLogger.e(TAG, "ErrorMsg:页面已销毁");
                        return;
                    }

                    CshMediaHost.getInstance().setNativeMediaAd(ad);

                    CshApiRewardVideoController apiRewardVideoController = new CshApiRewardVideoController();
                    apiRewardVideoController.setListener(new CshApiRewardVideoController.CshApiRewardVideoListener() {
                        @Override
                        public void onAdLoad() {
                            CshLogger.i(TAG, "onCshApiRewardVideoADLoad()接口回调！！！");
                            
                            // With a container the video plays inline; without one the bean goes
                            // to CshNativeMediaActivity as an intent extra, and this loader's
                            // player is not created.
                            ViewGroup container = ad.getAdContainer();
                            if (container != null) {
                                showRewardVideo(ad, channel, container, bean);
                            } else {
                                Intent intent = new Intent(ad.getContext(), CshNativeMediaActivity.class);
                                intent.putExtra("key_data_rewardVideo", bean);
                                ad.getContext().startActivity(intent);
                            }

                        }

                        @Override
                        public void onAdClose() {
                            // Releases the player, then reports a close based on the container's
                            // first child: an ADWebView means the end page closed, a player means
                            // the video closed, reported only if completion had not yet been
                            // reached. The container is cleared afterwards, and any exception is
                            // printed and swallowed.
                            try {
                                if (videoPlayer != null) {
                                    videoPlayer.release();
                                }
                                ViewGroup container = ad.getAdContainer();
                                if (container != null) {
                                    if(container.getChildCount() > 0){
                                        if (container.getChildAt(0) instanceof ADWebView) {
                                            CshMediaHost.getInstance().reportEndPageClose(context, bean);
                                        } else if (container.getChildAt(0) instanceof CshInsideVideoPlayer) {
                                            if(!endCardShown) {//未展示结束页
                                                CshMediaHost.getInstance().reportVideoClose(context, bean);
                                            }
                                        }

                                        container.removeAllViews();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onResume() {
                            if (endCardShown) {
                                return;
                            }
                            if (videoPlayer != null) {
                                videoPlayer.resume();
                            }
                        }

                        @Override
                        public void onPause() {
                            if (endCardShown) {
                                return;
                            }
                            if (videoPlayer != null) {
                                videoPlayer.pause();
                            }
                        }
                    });

                    // The bean's own channel id wins when positive; a bean id of 0 with channel 7
                    // records under "7", while a bean id of 12 records under "12".
                    int channelId = (bean != null && bean.getChannelId() > 0) ? bean.getChannelId() : channel;
                    ad.addChannelResult(String.valueOf(channelId), AdRequestHelper.buildEventJson(channelId, "1", 1, "0", requestStartMilliSeconds, 0));

                    // The success is recorded and sent with the code id and -2 before the
                    // controller is attached; nothing is shown here, as showing waits for the
                    // controller's onAdLoad callback.
                    AdRequestHelper.recordAndRequestAd(ad.getContext(), ad.getAdConfiguration().getCodeId(), -2, ad.getChannelResultMap());
                    ad.setRewardVideoController(apiRewardVideoController);

                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    CshLogger.e(TAG, "ErrorCode:" + errorCode + "--ErrorMsg:" + errorMsg);
                    // A positive error code is recorded as channel and code joined, so channel 3
                    // with error 2004 gives "3_2004"; zero or negative codes are recorded as "-1".
                    ad.addChannelResult(String.valueOf(channel), AdRequestHelper.buildEventJson(channel, errorCode > 0 ? channel + "_" + errorCode : "-1", 0, "0", requestStartMilliSeconds, 0));
                    //通知出错
                    ad.notifyFailed(channel, errorCode, errorMsg);
                }
            });
            nativeAdLoader.loadAd();
        } catch (Exception e) {
            // An exception thrown during setup reaches the ad as failure code 0 with the exception
            // message.
            e.printStackTrace();
            CshLogger.e(TAG, "ErrorMsg:" + e.getMessage());
            ad.notifyFailed(channel, 0, e.getMessage());
        }
    }
}
