/*
 * Loads a banner through the com.qq.e UnifiedBannerView API into an ad placement's container,
 * acting as one ad channel. loadAd finds an app ID and a position ID in a cached config or,
 * failing that, through a network request. It then calls loadBannerAd, which tears down the
 * previous view, clears other children and builds a new view. The view is sized from the
 * placement's accepted image size when one is set. Listener callbacks report results to the
 * placement. On exposure they may schedule a reload through placement.loadAd using the strategy's
 * swiper interval. destroy stops that reload and releases the view.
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
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 广点通统一 banner 广告
 */
public class GdtUnifiedBannerAd implements AdChannel {

  /**
   * Log tag shared by the failure log and the Error log in loadBannerAd.
   */
  private final static String TAG = "GdtUnifiedBannerAd";

  // banner 2.0 相关
  private UnifiedBannerView bannerView;
  /**
   * Taken from the strategy on exposure and given to the inner view. This field and
   * refreshInterval persist across loads, while destroy() resets refreshEnabled.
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
      // Runs before the new view replaces the field. It destroys the previous view, clears
      // refreshEnabled and cancels a reload already posted from a past exposure. Nothing happens
      // when no view exists yet.
      destroy();

      final ViewGroup container = placement.getAdContainer();
      final CshAdInnerView innerView = placement.getBannerInnerView();

      // Clears the container before the new view is attached. Only the placement's inner view, if
      // it is present, survives.
      removeOtherViews(container, innerView);

      bannerView = new UnifiedBannerView(activity, posID, new UnifiedBannerADListener() {
        @Override
        public void onNoAD(AdError adError) {
          int errorCode = adError.getErrorCode();
          CshLogger.e(TAG, "ErrorCode:" + errorCode + "--ErrorMsg:" + adError.getErrorMsg());
          // The result string is "<position>_<errorCode>" when the code is positive; for example,
          // position 1 and code 6000 give "1_6000". Any other code gives "-1". The status here is
          // 0, against 1 on exposure.
          placement.addChannelResult(String.valueOf(adPosition),
              AdRequestHelper.buildEventJson(adPosition, errorCode > 0 ? adPosition + "_" + errorCode : "-1", 0, posID, startTime,0));
          placement.notifyFailed(adPosition, errorCode, adError.getErrorMsg());
        }

        @Override
        public void onADClosed() {
          // With the flag cleared, a reload posted earlier finds it false when it fires and
          // returns, so the closed banner stays closed.
          refreshEnabled=false;
          placement.notifyBannerADClosed();
        }

        @Override
        public void onADReceive() {
          // Exceptions and Errors from the placement's ready handler are printed and swallowed, so
          // they are not rethrown into the SDK callback.
          try {
            placement.notifyBannerADReady();
          } catch (Exception e) {
            e.printStackTrace();
          } catch (Error ee) {
            ee.printStackTrace();
          }
        }

        @Override
        public void onADExposure() {
          // 广告曝光
          placement.addChannelResult(String.valueOf(adPosition),
              AdRequestHelper.buildEventJson(adPosition, "1", 1, posID, startTime,0));

          if (innerView != null) {
            // Adds the inner view with wrap-content size the first time only. If removeOtherViews
            // kept it, the view is already a child and nothing is added.
            if (container.indexOfChild(innerView) < 0) {
              container.addView(innerView, new ViewGroup.LayoutParams(
                  ViewGroup.LayoutParams.WRAP_CONTENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT));
            }
          }
          placement.notifyAdShown(adPosition, posID);
          AdRequestHelper.recordAndRequestAd(activity, codeId, -2, placement.getChannelResultMap());

          AdShowStrategyInfo adShowStrategyInfo = placement.getAdShowStrategyInfo();
          // Stops at the first BANNER_SWIPER_SETTING item whose swiper config is non-null.
          // Matching items with a null config are passed over. With no strategy or no usable item,
          // the stored settings stay unchanged.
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

          // The inner view always receives the current interval and swiper flag, even when no
          // reload is scheduled.
          if (innerView != null){
            innerView.bindBannerSetting(codeId,
                swiperEnabled,
                refreshInterval,"");
          }

          // banner广告刷新逻辑
          if (refreshInterval > 0 && refreshEnabled) {

            // The interval is in seconds: 30 means 30000 ms. Both the flag and the activity state
            // are read again when the task runs, not when it is posted. A repeated exposure
            // replaces the reload that an earlier one posted.
            UIThread.getInstance().removeCallbacks(refreshTask);
            refreshTask = new Runnable() {
              @Override
              public void run() {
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

        @Override
        public void onADClicked() {
          placement.notifyAdClick(adPosition, posID); // 记录广告点击
        }

        // Left empty, like the two overlay callbacks below, so these events are not reported to
        // the placement.
        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADOpenOverlay() {

        }

        @Override
        public void onADCloseOverlay() {

        }
      });

      // A fixed size is used only when both the accepted width and height are positive; for
      // example, 600 and 90 give 600 x 90 pixel params. If either is 0 or less, the container's
      // default params apply.
      int width = placement.getAdConfiguration().getImgAcceptedWidth();
      int height = placement.getAdConfiguration().getImgAcceptedHeight();
      if (width > 0 && height > 0) {
        container.addView(bannerView, new ViewGroup.LayoutParams(width, height));
      } else {
        container.addView(bannerView);
      }

      // Turns off the view's own refresh after it is attached and before loading starts, so
      // reloads come only from the task posted on exposure.
      bannerView.setRefresh(0);
      bannerView.loadAD();
    } catch (Exception e) {
      e.printStackTrace();
      placement.notifyFailed(adPosition, 0, e.getMessage());
    } catch (Error ee) {
      ee.printStackTrace();
      placement.notifyFailed(adPosition, 0, ee.getMessage() + ":" + ee.getClass().getSimpleName());
      CshLogger.e(TAG, "Error--e.getMessage():" + ee.getMessage() + "--e.getClass().getSimpleName():" + ee.getClass().getSimpleName());
    }
  }

  /**
   * 遍历移除容器中其他的 View
   */
  private void removeOtherViews(ViewGroup container, CshAdInnerView innerView) {
    // Iterates from the highest index down, so each removal leaves the lower indices still valid.
    // When innerView is null or absent, indexOfChild returns -1 and every child is removed.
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
    // Requires an Activity host. Other contexts fail at once with code 2001.
    if (placement.getContext() instanceof Activity) {
      activity = (Activity) placement.getContext();
    } else {
      placement.notifyFailed(adPosition, 2001, "只支持 Activity 宿主");
      return;
    }
    // Returns without notifying the placement when the activity is finishing.
    if (ActivityUtils.isActivityFinishing(activity)) {
      return;
    }

    final Activity finalActivity = activity;
    AdConfigResponse adConfigResponse = AdRequestHelper.getCachedAdInfo(placement.getContext(), adPosition, placement.getAdConfiguration().getCodeId());
    // Uses the cached slot only if it carries both a non-empty app ID and a non-empty position ID.
    // Otherwise the config is requested.
    if (adConfigResponse != null && adConfigResponse.getSlotInfo() != null && !TextUtils.isEmpty(adConfigResponse.getSlotInfo().getAppId()) && !TextUtils.isEmpty(adConfigResponse.getSlotInfo().getPosId())) {
      loadBannerAd(finalActivity, placement, adPosition, adConfigResponse.getSlotInfo().getAppId(), adConfigResponse.getSlotInfo().getPosId(), placement.getAdConfiguration().getCodeId(), adConfigResponse.getSlotInfo());
    } else {
      AdRequestHelper.requestAdUpInfo(finalActivity, adPosition, placement.getAdConfiguration().getCodeId(), new APICallback<AdConfigResponse>() {
        @Override
        public void onAdFailure(int code, String message) {
          placement.notifyFailed(adPosition, code, message);
        }

        // No work here. onSuccess handles the result, because it also receives the raw body needed
        // for storage.
        @Override
        public void onResponse(AdConfigResponse adConfigResponse) {
        }

        @Override
        public void onSuccess(String body, AdConfigResponse adConfigResponse) {
          super.onSuccess(body, adConfigResponse);

          AdSlotInfo adSlotInfo = adConfigResponse.getSlotInfo();
          if (adSlotInfo != null && !TextUtils.isEmpty(adSlotInfo.getAppId()) && !TextUtils.isEmpty(adSlotInfo.getPosId())) {
            // Saves the raw body under the codeId string with the position appended; for example,
            // "abc" and 3 give "abc3".
            AdRequestHelper.saveThirdCodeId(placement.getContext(), placement.getAdConfiguration().getCodeId()+adPosition, body);
            loadBannerAd(finalActivity, placement, adPosition, adSlotInfo.getAppId(), adSlotInfo.getPosId(), placement.getAdConfiguration().getCodeId(), adSlotInfo);
          } else {
            // If the fetched slot lacks either ID, the load fails with code 2002 and nothing is
            // saved.
            placement.notifyFailed(adPosition, 2002, "codeId 映射失败");
          }
        }
      });
    }
  }

  @Override
  public void destroy() {
    // Nothing happens before the first view exists. Afterwards, the reload is disabled and
    // unposted before the view is destroyed.
    if (bannerView != null) {
      refreshEnabled=false;
      UIThread.getInstance().removeCallbacks(refreshTask);
      bannerView.destroy();
    }
  }

}
