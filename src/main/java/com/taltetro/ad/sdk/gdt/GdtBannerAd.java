/*
 * Loads a banner from the com.qq.e banner SDK into an ad placement's container, acting as one ad
 * channel. loadAd gets an app ID and a position ID, from a cached config if one is usable and
 * otherwise from a network request, and passes them to loadBannerAd. loadBannerAd destroys any
 * earlier view, clears the container except for the placement's inner view, and starts a new
 * BannerView. Its listener reports clicks, closes, readiness, failures and exposures back to the
 * placement. On exposure it also reads the swiper settings from the show strategy and may post a
 * delayed reload. The view, the refresh settings and the posted task are fields shared by these
 * callbacks and by destroy.
 */
package com.taltetro.ad.sdk.gdt;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.taltetro.ad.sdk.base.AdPlacement;
import com.taltetro.ad.sdk.http.APICallback;
import com.taltetro.ad.sdk.http.AdRequestHelper;
import com.taltetro.ad.sdk.http.bean.AdShowStrategyInfo;
import com.taltetro.ad.sdk.http.bean.StrategyItem;
import com.taltetro.ad.sdk.http.bean.config.AdConfigResponse;
import com.taltetro.ad.sdk.http.bean.config.AdSlotInfo;
import com.taltetro.ad.sdk.third.AdChannel;
import com.taltetro.ad.sdk.util.ActivityUtils;
import com.taltetro.ad.sdk.util.CshLogger;
import com.taltetro.ad.sdk.util.ListUtils;
import com.taltetro.ad.sdk.util.UIThread;
import com.taltetro.ad.sdk.view.CshAdInnerView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GdtBannerAd implements AdChannel {

  /**
   * Holds the single live banner. loadBannerAd replaces it only after destroy() has torn down the
   * old one, and destroy() does nothing while it is null.
   */
  private BannerView bannerView;
  /**
   * Set from the strategy's swiper item on exposure and passed to the inner view. Neither this nor
   * refreshInterval is reset between loads, so an exposure with no matching item reuses the last
   * values.
   */
  private boolean swiperEnabled=false;
  //主动刷新时间间隔
  private int refreshInterval;
  //是否启用刷新
  private boolean refreshEnabled = false;
  // the reload posted by the last exposure
  private Runnable refreshTask;


  private void loadBannerAd(final Activity activity, final AdPlacement placement, final int adPosition, String appID,
      final String posID,final String codeId, final AdSlotInfo adSlotInfo) {
    try {
      final long startTime = System.currentTimeMillis();
      // 初始化
      GDTAdManager.getInstance().init(activity, appID);
      // Must run before the new view is created. It destroys the old view, clears refreshEnabled
      // and cancels a refresh already posted. On the first load there is no view, so it does
      // nothing.
      destroy();

      final ViewGroup container = placement.getAdContainer();
      final CshAdInnerView innerView = placement.getBannerInnerView();

      // Runs before the banner is added, so the new view goes into a container that holds at most
      // the inner view.
      removeOtherViews(container, innerView);

      bannerView = new BannerView(activity, ADSize.BANNER, appID, posID);
      // 关闭自动刷新
      bannerView.setRefresh(0);
      bannerView.setADListener(new AbstractBannerADListener() {
        // 广告点击
        public void onADClicked() {
          placement.notifyAdClick(adPosition, posID); // 记录广告点击
        }

        // 广告关闭
        public void onADClosed() {
          // Clearing the flag makes a reload that is already posted return without loading, so a
          // closed banner is not brought back by the timer.
          refreshEnabled=false;
          placement.notifyBannerADClosed();
        }

        // 广告曝光
        public void onADExposure() {
          // An exposure is recorded under the position key with result "1" and status 1. onNoAD
          // writes to the same key with status 0.
          placement.addChannelResult(String.valueOf(adPosition),
              AdRequestHelper.buildEventJson(adPosition, "1", 1, posID, startTime,0));

          if (innerView != null) {
            // The inner view is added only if it is not already a child. removeOtherViews keeps it
            // across reloads, so repeated exposures never add it twice.
            if (container.indexOfChild(innerView) < 0) {
              container.addView(innerView, new ViewGroup.LayoutParams(
                  ViewGroup.LayoutParams.WRAP_CONTENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT));
            }
          }
          placement.notifyAdShown(adPosition, posID);
          AdRequestHelper.recordAndRequestAd(activity, codeId, -2, placement.getChannelResultMap());

          AdShowStrategyInfo adShowStrategyInfo = placement.getAdShowStrategyInfo();
          // Takes the first item keyed BANNER_SWIPER_SETTING that has a swiper config. Items with
          // that key but a null config are skipped. With no strategy or no match, the three fields
          // are left as they were.
          if (adShowStrategyInfo != null && adShowStrategyInfo.getStrategyConfig() != null && !ListUtils.isEmpty(adShowStrategyInfo.getStrategyConfig().getItems())) {
            List<StrategyItem> items = adShowStrategyInfo.getStrategyConfig().getItems();
            for (int i = 0; i < items.size(); i++) {
              StrategyItem item = items.get(i);
              if (TextUtils.equals(item.getKey(), "BANNER_SWIPER_SETTING")) {
                if (item.getSwiperConfig() != null) {
                  refreshInterval=item.getSwiperConfig().getRefreshInterval();
                  swiperEnabled=item.getSwiperConfig().isSwiperEnabled();
                  refreshEnabled = item.getSwiperConfig().isRefreshEnabled();
                  break;
                }
              }
            }
          }

          if (innerView != null){
            innerView.bindBannerSetting(codeId,
                swiperEnabled,
                refreshInterval,"");
          }

          // banner广告刷新逻辑
          if (refreshInterval > 0 && refreshEnabled) {

            // The interval is in seconds: 30 gives a 30000 ms delay. The reload goes through
            // placement.loadAd, because this view's own refresh is set to 0. A repeated exposure
            // replaces the reload that an earlier one posted.
            UIThread.getInstance().removeCallbacks(refreshTask);
            refreshTask = new Runnable() {
              @Override
              public void run() {
                // Both checks run when the task fires, so a close or a finishing activity during
                // the delay cancels the reload.
                if (!refreshEnabled) {
                  return;
                }

                if (ActivityUtils.isActivityFinishing(activity)) {
                  return;
                }
                placement.loadAd();
              }
            };
            UIThread.getInstance().postDelayed(refreshTask, refreshInterval * 1000);
          }
        }

        // 广告加载成功
        public void onADReceive() {
          // Any Exception or Error thrown by the placement is printed and swallowed here, so it
          // does not escape back into the SDK's listener call.
          try {
            placement.notifyBannerADReady();
          } catch (Exception e) {
            e.printStackTrace();
          } catch (Error ee) {
            ee.printStackTrace();
          }
        }

        // 广告加载失败
        public void onNoAD(AdError adError) {
          int errorCode = adError.getErrorCode();
          CshLogger.e("GdtBanner", "ErrorCode:" + errorCode + "--ErrorMsg:" + adError.getErrorMsg());
          // The failure result is "<position>_<errorCode>" for a positive code. For example,
          // position 2 with code 5004 gives "2_5004". A zero or negative code becomes "-1".
          placement.addChannelResult(String.valueOf(adPosition),
              AdRequestHelper.buildEventJson(adPosition, errorCode > 0 ? adPosition + "_" + errorCode : "-1", 0, posID, startTime,0));
          placement.notifyFailed(adPosition, errorCode, adError.getErrorMsg());
        }
      });

      container.addView(bannerView);
      bannerView.loadAD();
    } catch (Exception e) {
      e.printStackTrace();
      placement.notifyFailed(adPosition, 0, e.getMessage());
    } catch (Error ee) {
      ee.printStackTrace();
      placement.notifyFailed(adPosition, 0, ee.getMessage() + ":" + ee.getClass().getSimpleName());

      CshLogger.e("GdtBanner", "Error--e.getMessage():" + ee.getMessage() + "--e.getClass().getSimpleName():" + ee.getClass().getSimpleName());
    }
  }

  /**
   * 遍历移除容器中其他的 View
   */
  private void removeOtherViews(ViewGroup container, CshAdInnerView innerView) {
    // Walks from the last index down, so a removal does not shift children that are still to be
    // visited. If innerView is null or not a child, indexOfChild gives -1 and every child goes.
    // For example, with three children and innerView at index 1, indices 2 and 0 are removed.
    if (container.getChildCount() > 0) {
      for (int i = container.getChildCount() - 1; i >= 0; i--) {
        if (innerView == null || i != container.indexOfChild(innerView)) {
          container.removeViewAt(i);
        }
      }
    }
  }

  @Override
  public void loadAd(final AdPlacement placement, final int adPosition) {
    Activity activity = null;
    // Only an Activity host is accepted. Any other context fails with code 2001 before any config
    // lookup.
    if (placement.getContext() instanceof Activity) {
      activity = (Activity) placement.getContext();
    } else {
      placement.notifyFailed(adPosition, 2001, "只支持 Activity 宿主");
      return;
    }
    // A finishing activity ends the call silently, with no failure callback.
    if (ActivityUtils.isActivityFinishing(activity)) {
      return;
    }

    final Activity finalActivity = activity;
    AdConfigResponse adConfigResponse = AdRequestHelper.getCachedAdInfo(placement.getContext(), adPosition, placement.getAdConfiguration().getCodeId());
    // The cached config is used only when both the app ID and the position ID are non-empty;
    // otherwise the slot is fetched from the network.
    if (adConfigResponse != null && adConfigResponse.getSlotInfo() != null && !TextUtils.isEmpty(adConfigResponse.getSlotInfo().getAppId()) && !TextUtils.isEmpty(adConfigResponse.getSlotInfo().getPosId())) {
      loadBannerAd(finalActivity, placement, adPosition, adConfigResponse.getSlotInfo().getAppId(), adConfigResponse.getSlotInfo().getPosId(), placement.getAdConfiguration().getCodeId(), adConfigResponse.getSlotInfo());
    } else {
      AdRequestHelper.requestAdUpInfo(finalActivity, adPosition, placement.getAdConfiguration().getCodeId(), new APICallback<AdConfigResponse>() {
        @Override
        public void onAdFailure(int code, String message) {
          placement.notifyFailed(adPosition, code, message);
        }

        // Left empty. The handling is in onSuccess, which also gets the raw body that is stored
        // below.
        @Override
        public void onResponse(AdConfigResponse adConfigResponse) {
        }

        @Override
        public void onSuccess(String body, AdConfigResponse adConfigResponse) {
          super.onSuccess(body, adConfigResponse);

          AdSlotInfo adSlotInfo = adConfigResponse.getSlotInfo();
          if (adSlotInfo != null && !TextUtils.isEmpty(adSlotInfo.getAppId()) && !TextUtils.isEmpty(adSlotInfo.getPosId())) {
            // Stores the raw body under codeId followed by the position. For example, codeId "abc"
            // and position 3 give the key "abc3".
            AdRequestHelper.saveThirdCodeId(placement.getContext(), placement.getAdConfiguration().getCodeId()+adPosition, body);
            loadBannerAd(finalActivity, placement, adPosition, adSlotInfo.getAppId(), adSlotInfo.getPosId(), placement.getAdConfiguration().getCodeId(), adSlotInfo);
          } else {
            // A response without both IDs fails with code 2002, and nothing is stored.
            placement.notifyFailed(adPosition, 2002, "codeId 映射失败");
          }
        }
      });
    }
  }

  @Override
  public void destroy() {
    // Guarded on the view, so a call before the first load does nothing at all.
    if (bannerView != null) {
      refreshEnabled=false;
      UIThread.getInstance().removeCallbacks(refreshTask);
      bannerView.destroy();
    }
  }

}
