/*
 * Loads a banner ad into the placement's container through a BannerView and reports its lifecycle
 * back to the placement. loadAd checks that the host is a live Activity and tears down the
 * previous banner with destroy(). It then clears the container except for the placement's inner
 * view, and adds and loads a new BannerView whose listener records events. When an ad shows, swipe
 * and refresh settings come from the strategy item keyed BANNER_SWIPER_SETTING, and a delayed task
 * may ask the placement to load again. refreshEnabled and refreshTask are shared by that task,
 * onAdClosed and destroy().
 */
package com.taltetro.ad.sdk.third.csh;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taltetro.ad.sdk.base.AdPlacement;
import com.taltetro.ad.sdk.http.AdRequestHelper;
import com.taltetro.ad.sdk.http.bean.AdShowStrategyInfo;
import com.taltetro.ad.sdk.http.bean.StrategyItem;
import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.third.AdChannel;
import com.taltetro.ad.sdk.third.csh.listener.ChannelAdListener;
import com.taltetro.ad.sdk.third.csh.view.BannerView;
import com.taltetro.ad.sdk.util.ActivityUtils;
import com.taltetro.ad.sdk.util.CshLogger;
import com.taltetro.ad.sdk.util.ListUtils;
import com.taltetro.ad.sdk.util.UIThread;
import com.taltetro.ad.sdk.view.CshAdInnerView;

import java.util.List;

public class BannerChannel implements AdChannel {

    private static final String TAG = "BannerChannel";

    /**
     * Replaced on every loadAd after destroy() has released the previous one; the listener
     * callbacks read this field rather than a captured local.
     */
    private BannerView bannerView;

    private boolean swipeEnabled = false; // 是否轮播
    /**
     * In seconds: a value of 30 becomes a 30000 ms postDelayed delay. Like swipeEnabled, it is
     * only overwritten when a matching strategy item is found, so otherwise it keeps the value
     * from an earlier show.
     */
    private int swipeInterval; // 轮播间隔

    private boolean refreshEnabled = false; // 是否刷新
    private Runnable refreshTask; // 上次展示排定的刷新

    /**
     * Keeps only bannerInnerView, whose index is looked up again on each pass; with a null
     * bannerInnerView the container is emptied. Example: children [A, inner, B] end as [inner].
     */
    private void removeOtherChildViews(final ViewGroup adContainer, final CshAdInnerView bannerInnerView) {
        if (adContainer.getChildCount() > 0) {
            // 从后往前删除，避免删除后下标错位
            for (int i = adContainer.getChildCount() - 1; i >= 0; i--) {
                if (bannerInnerView != null && i == adContainer.indexOfChild(bannerInnerView)) {
                    continue;
                }
                adContainer.removeViewAt(i);
            }
        }
    }

    @Override
    public void loadAd(final AdPlacement placement, final int adType) {
        try {
            // A non-Activity context fails with code 2001, while a finishing Activity below
            // returns without notifying the placement.
            if (!(placement.getContext() instanceof Activity)) {
                // 目前只支持activity宿主
                placement.notifyFailed(adType, 2001, "只支持 Activity 宿主");
                return;
            }
            final long startTime = System.currentTimeMillis();
            final Activity activity = (Activity) placement.getContext();

            // 页面已经销毁了
            if (ActivityUtils.isActivityFinishing(activity)) {
                // 直接结束
                return;
            }
            // This must run before bannerView is replaced. It clears refreshEnabled, cancels a
            // refresh that is still pending, and destroys the previous BannerView.
            destroy();
            final ViewGroup adContainer = placement.getAdContainer();
            final CshAdInnerView bannerInnerView = placement.getBannerInnerView();
            removeOtherChildViews(adContainer, bannerInnerView);
            final String codeId = placement.getAdConfiguration().getCodeId();
            bannerView = new BannerView(placement.getContext(), adType, codeId, placement.getAdShowStrategyInfo());
            bannerView.setAdListener(new ChannelAdListener() {
                @Override
                public void onAdFailed(int code, String message) {
                    CshLogger.e(TAG, "ErrorCode:" + code + "--ErrorMsg:" + message);
                    // The event code is adType_code when code is positive and "-1" otherwise:
                    // adType 5 with code 404 gives "5_404", and code 0 gives "-1".
                    placement.addChannelResult(String.valueOf(adType), AdRequestHelper.buildEventJson(adType, code > 0 ? adType + "_" + code : "-1", 0, "0", startTime, 0));
                    placement.notifyFailed(adType, code, message);
                }

                @Override
                public void onAdReady() {
                    // Exceptions and Errors from the placement's ready callback are printed and
                    // swallowed here.
                    try {
                        placement.notifyBannerADReady();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed() {
                    // Clearing the flag makes a refresh already posted return without reloading;
                    // the hidden banner stays in the container.
                    refreshEnabled = false;
                    bannerView.setVisibility(View.GONE);
                    placement.notifyBannerADClosed();
                }

                @Override
                public void onAdShow(AdItem adItem) {
                    // The shown item's own type wins when positive: item type 3 on a request for 5
                    // is recorded under "3", while a type of 0 or a null item falls back to "5".
                    int realAdType = adItem != null && adItem.getAdType() > 0 ? adItem.getAdType() : adType;
                    placement.addChannelResult(String.valueOf(realAdType), AdRequestHelper.buildEventJson(realAdType, "1", 1, "0", startTime, 0));
                    bannerView.setCloseBtnVisibility(View.VISIBLE);
                    // The inner view is added with wrap-content size only when it is not already a
                    // child, so repeated shows do not add it twice.
                    if (bannerInnerView != null && adContainer.indexOfChild(bannerInnerView) < 0) {
                        adContainer.addView(bannerInnerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    AdRequestHelper.recordAndRequestAd(placement.getContext(), codeId, -2, placement.getChannelResultMap());
                    placement.notifyAdShown(adType, "");
                    AdShowStrategyInfo adShowStrategyInfo = placement.getAdShowStrategyInfo();
                    // Takes the first BANNER_SWIPER_SETTING item that has a swiper config. Without
                    // one, the fields keep earlier values, but refreshEnabled was already reset to
                    // false by destroy() at the start of this load.
                    if (adShowStrategyInfo != null && adShowStrategyInfo.getStrategyConfig() != null && !ListUtils.isEmpty(adShowStrategyInfo.getStrategyConfig().getItems())) {
                        List<StrategyItem> strategyItemList = adShowStrategyInfo.getStrategyConfig().getItems();
                        for (int i = 0; i < strategyItemList.size(); i++) {
                            StrategyItem strategyItem = strategyItemList.get(i);
                            if (TextUtils.equals(strategyItem.getKey(), "BANNER_SWIPER_SETTING") && strategyItem.getSwiperConfig() != null) {
                                swipeInterval = strategyItem.getSwiperConfig().getRefreshInterval();
                                swipeEnabled = strategyItem.getSwiperConfig().isSwiperEnabled();
                                refreshEnabled = strategyItem.getSwiperConfig().isRefreshEnabled();
                                break;
                            }
                        }
                    }
                    if (bannerInnerView != null) {
                        bannerInnerView.bindBannerSetting(codeId, swipeEnabled, swipeInterval, bannerView.getAdId());
                    }
                    // 开始自动刷新
                    if (swipeInterval > 0 && refreshEnabled) {
                        UIThread.getInstance().removeCallbacks(refreshTask);
                        refreshTask = new Runnable() {
                            @Override
                            public void run() {
                                // Checked when the task runs, because onAdClosed() may have
                                // cleared the flag during the delay.
                                if (!refreshEnabled) {
                                    return;
                                }
                                // 页面已经销毁了
                                if (ActivityUtils.isActivityFinishing(activity)) {
                                    // 直接结束
                                    return;
                                }
                                placement.loadAd();
                            }
                        };
                        UIThread.getInstance().postDelayed(refreshTask, swipeInterval * 1000);
                    }
                }

                @Override
                public void onAdClick() {
                    placement.notifyAdClick(adType, "");
                }
            });
            // The accepted size is used as fixed layout params only when both sides are positive,
            // for example 640 by 100; a zero or negative side falls back to addView's default
            // params.
            int width = placement.getAdConfiguration().getImgAcceptedWidth();
            int height = placement.getAdConfiguration().getImgAcceptedHeight();
            if (width > 0 && height > 0) {
                adContainer.addView(bannerView, new ViewGroup.LayoutParams(width, height));
            } else {
                adContainer.addView(bannerView);
            }
            bannerView.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
            placement.notifyFailed(adType, 0, e.getMessage());
        } catch (Error e) {
            e.printStackTrace();
            placement.notifyFailed(adType, 0, e.getMessage() + ":" + e.getClass().getSimpleName());
            CshLogger.e(TAG, "Error--e.getMessage():" + e.getMessage() + "--e.getClass().getSimpleName():" + e.getClass().getSimpleName());
        }

    }

    @Override
    public void destroy() {
        // Does nothing before the first banner exists. Otherwise it disables refresh, unposts the
        // pending task and destroys the view, which stays in the container until
        // removeOtherChildViews drops it on the next load.
        if (bannerView != null) {
            refreshEnabled = false;
            UIThread.getInstance().removeCallbacks(refreshTask);
            bannerView.destroy();
        }
    }
}
