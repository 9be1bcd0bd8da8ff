package com.taltetro.ad.sdk.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taltetro.ad.sdk.config.AdConfiguration;
import com.taltetro.ad.sdk.gdt.GdtBannerAd;
import com.taltetro.ad.sdk.gdt.GdtExpressAdapter;
import com.taltetro.ad.sdk.gdt.GdtInterstitialAdapter;
import com.taltetro.ad.sdk.gdt.GdtNativeAdapter;
import com.taltetro.ad.sdk.gdt.GdtUnifiedBannerAd;
import com.taltetro.ad.sdk.gdt.GdtUnifiedInterstitialAdapter;
import com.taltetro.ad.sdk.http.AdRequestHelper;
import com.taltetro.ad.sdk.http.bean.AdShowStrategyInfo;
import com.taltetro.ad.sdk.http.strategyrequest.StrategyLoader;
import com.taltetro.ad.sdk.listener.AdPlacementListener;
import com.taltetro.ad.sdk.listener.ICshNativeAdView;
import com.taltetro.ad.sdk.third.AdChannel;
import com.taltetro.ad.sdk.third.csh.BannerChannel;
import com.taltetro.ad.sdk.third.csh.CarouselChannel;
import com.taltetro.ad.sdk.third.csh.FeedAdvancedChannel;
import com.taltetro.ad.sdk.third.csh.FeedChannel;
import com.taltetro.ad.sdk.third.csh.InterstitialChannel;
import com.taltetro.ad.sdk.third.csh.RewardVideoLoader;
import com.taltetro.ad.sdk.third.csh.SplashAdLoader;
import com.taltetro.ad.sdk.third.csh.TemplateChannel;
import com.taltetro.ad.sdk.util.RequestIdManager;
import com.taltetro.ad.sdk.view.CshAdInnerView;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's handle on one ad slot (its code id). loadAd() reads the slot's show strategy from the
 * ad server (kept once read), checks the daily show limit, then tries the suppliers the strategy
 * lists, in order: each supplier id names a csh channel (1-8) or a GDT adapter (11-16), and a
 * failure falls through to the next supplier. The channels report back here; the app hears of it
 * through its listener.
 */
public class AdPlacement {
    /** Supplier ids from here up are other ad networks'. */
    public static final int FIRST_THIRD_PARTY_SUPPLIER = 11;

    private final Context context;
    private final AdConfiguration adConfiguration;
    private final ViewGroup adContainer;
    protected final AdPlacementListener listener;
    private final Map<String, Object> channelResultMap = new HashMap<>();
    private final Map<Integer, AdChannel> channels = new HashMap<>();
    private AdShowStrategyInfo adShowStrategyInfo;
    private int nextSupplier;
    private CshAdInnerView bannerInnerView;
    private long splashDuration;
    private View skipContainer;
    private boolean styleUnity;
    private Boolean videoMuted;

    /** container: where banners, splashes and carousels show (null for feeds and full-screen videos). */
    public AdPlacement(Context context, AdConfiguration adConfiguration, ViewGroup container, AdPlacementListener listener) {
        this.context = context;
        this.adConfiguration = adConfiguration;
        this.adContainer = container;
        this.listener = listener;
        AdRequestHelper.preloadStrategies(context, adConfiguration.getCodeId());
    }

    /**
     * A splash's time on screen (ms, under 5000; else 5000), the view its skip control goes in
     * (null: its own corner), and whether a TextView given there is used as it is (styleUnity).
     */
    public AdPlacement setSplashOptions(long durationMs, View skipContainer, boolean styleUnity) {
        this.splashDuration = durationMs;
        this.skipContainer = skipContainer;
        this.styleUnity = styleUnity;
        return this;
    }

    /** Whether template video ads start muted; unset leaves it to the ad network. */
    public AdPlacement setVideoMuted(boolean muted) {
        videoMuted = muted;
        return this;
    }

    public void loadAd() {
        if (AdRequestHelper.getAdStrategy(context, adConfiguration.getCodeId()) == null) {
            StrategyLoader.load(context, this::loadWithStrategy);
        } else {
            loadWithStrategy();
        }
    }

    private void loadWithStrategy() {
        String codeId = adConfiguration.getCodeId();
        adShowStrategyInfo = AdRequestHelper.getAdStrategy(context, codeId);
        if (adShowStrategyInfo == null || adShowStrategyInfo.getSuppliers().isEmpty()) {
            listener.onAdFailed(2010, "广告位没有配置: " + codeId);
            return;
        }
        int limit = adShowStrategyInfo.getDailyLimit();
        if (limit > 0) {
            // the count of shows belongs to the day of the last show
            if (!isToday(AdRequestHelper.getShowTime(context, codeId))) {
                AdRequestHelper.saveSingleDayLimitNum(context, codeId, 0);
            }
            if (AdRequestHelper.getSingleDayLimitNum(context, codeId) >= limit) {
                listener.onAdFailed(2008, "今日展示次数已达上限");
                return;
            }
        }
        channelResultMap.clear();
        RequestIdManager.getInstance().renew(codeId);
        nextSupplier = 0;
        tryNextSupplier(2004, "上游没有物料填充");
    }

    private static boolean isToday(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR) && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    private void tryNextSupplier(int code, String message) {
        List<Integer> suppliers = adShowStrategyInfo.getSuppliers();
        if (nextSupplier >= suppliers.size()) {
            listener.onAdFailed(code, message);
            return;
        }
        int id = suppliers.get(nextSupplier++);
        AdChannel channel = channels.get(id);
        if (channel == null) {
            channel = newChannel(id);
            if (channel == null) {
                tryNextSupplier(code, message);
                return;
            }
            channels.put(id, channel);
        }
        try {
            channel.loadAd(this, id);
        } catch (RuntimeException e) {
            notifyFailed(id, 0, String.valueOf(e.getMessage()));
        }
    }

    private static AdChannel newChannel(int supplierId) {
        switch (supplierId) {
            case 1: return new BannerChannel();
            case 2: return new InterstitialChannel();
            case 3: return new TemplateChannel();
            case 4: return new CarouselChannel();
            case 5: return new SplashAdLoader();
            case 6: return new FeedChannel();
            case 7: return new FeedAdvancedChannel();
            case 8: return new RewardVideoLoader();
            case 11: return new GdtBannerAd();
            case 12: return new GdtUnifiedBannerAd();
            case 13: return new GdtExpressAdapter();
            case 14: return new GdtNativeAdapter();
            case 15: return new GdtInterstitialAdapter();
            case 16: return new GdtUnifiedInterstitialAdapter();
            default: return null;
        }
    }

    /** Releases the ads this placement holds. */
    public void destroy() {
        for (AdChannel channel : channels.values()) {
            channel.destroy();
        }
        channels.clear();
    }

    public Context getContext() {
        return context;
    }

    public AdConfiguration getAdConfiguration() {
        return adConfiguration;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public AdShowStrategyInfo getAdShowStrategyInfo() {
        return adShowStrategyInfo;
    }

    /** The ad mark kept in a banner's container. */
    public CshAdInnerView getBannerInnerView() {
        if (bannerInnerView == null && adContainer != null) {
            bannerInnerView = new CshAdInnerView(context);
        }
        return bannerInnerView;
    }

    /** The result of one supplier in this load, sent with the show report; a later one replaces it. */
    public void addChannelResult(String channelId, JSONObject eventJson) {
        channelResultMap.put(channelId, eventJson);
    }

    public Map<String, Object> getChannelResultMap() {
        return channelResultMap;
    }

    public long getSplashDuration() {
        return splashDuration;
    }

    public View getSkipContainer() {
        return skipContainer;
    }

    public boolean getStyleUnity() {
        return styleUnity;
    }

    public Boolean getVideoMuted() {
        return videoMuted;
    }

    /** The supplier failed: the next one is tried, and when none is left the app hears of it. */
    public void notifyFailed(int channelId, int code, String message) {
        tryNextSupplier(code, message);
    }

    public void notifyAdShown(int channelId, String channelCodeId) {
        listener.onAdShow();
    }

    public void notifyAdClick(int channelId, String channelCodeId) {
        listener.onAdClick();
    }

    public void notifyBannerADReady() {
        listener.onAdReady();
    }

    public void notifyBannerADClosed() {
        listener.onAdClosed();
    }

    public void notifyInterstitalAdReady() {
        listener.onAdReady();
    }

    public void notifyInterstitalAdClosed() {
        listener.onAdClosed();
    }

    public void notifyTemplateAdLoad(List<ICshNativeAdView> views) {
        listener.onAdLoaded(views);
    }

    public void notifyTemplateAdExposure(View view, int channelId, String channelCodeId) {
        listener.onAdShow();
    }

    public void notifyTemplateAdClicked(View view, int channelId, String channelCodeId) {
        listener.onAdClick();
    }

    public void notifyTemplateAdClosed(View view) {
        listener.onAdClosed();
    }

    public void notifyTemplateRenderFail(View view, int code, String message) {
        listener.onAdFailed(code, message);
    }

    public void notifySplashAdTick(long millisLeft) {
        listener.onAdTick(millisLeft);
    }

    public void notifySplashAdDismissed() {
        listener.onAdClosed();
    }

    public void notifySplashAdExposure() {
        listener.onAdExposure();
    }
}
