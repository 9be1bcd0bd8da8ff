package com.taltetro.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.taltetro.ad.sdk.base.AdPlacement;
import com.taltetro.ad.sdk.config.AdConfiguration;
import com.taltetro.ad.sdk.gdt.GdtFeedMarqueeTemplateView;
import com.taltetro.ad.sdk.view.CshAdInnerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The GDT adapters through AdPlacement, mapped by the stub ad server onto the GDT stand-in. */
public class GdtAdaptersTest extends AdTestBase {
    /** Loads the slot and waits until the app heard of its show, then for the show report. */
    private void shows(String codeId, String posId) {
        // Two ads are requested, although for the banner kinds the checks only look at the
        // container's first children.
        new AdPlacement(activity, new AdConfiguration(codeId).setAdCount(2), container, heard).loadAd();
        waitFor(() -> heard.has("show"));
        // The report must carry both the served code "1" and this slot's GDT position id.
        waitFor(() -> reportedWith(codeId, "shows", "\"code\":\"1\"", "\"channelCodeId\":\"" + posId + "\""));
    }

    @Test
    public void banner() {
        shows("gdt_banner", "3011");
        assertEquals("[ready, show]", heard.events.toString());
        assertTrue(container.getChildAt(0) instanceof BannerView);
        // As with the csh banner, a second view follows the GDT banner in the container.
        assertTrue(container.getChildAt(1) instanceof CshAdInnerView);
    }

    @Test
    public void unifiedBanner() {
        shows("gdt_unified_banner", "3012");
        assertTrue(container.getChildAt(0) instanceof UnifiedBannerView);
    }

    @Test
    public void bannersReloadedBeforeTheirRefreshRefreshOnce() {
        reloadedBannerRefreshesOnceFromItsNewShow("gdt_banner");
        // Clearing the container means the unified banner run only sees its own views.
        container.removeAllViews();
        reloadedBannerRefreshesOnceFromItsNewShow("gdt_unified_banner");
    }

    @Test
    public void expressTemplates() {
        new AdPlacement(activity, new AdConfiguration("gdt_express").setAdCount(2), container, heard).loadAd();
        // The express ads are reported before any view is shown. "show" comes only after a view is
        // rendered and attached.
        waitFor(() -> heard.has("loaded") && reportedWith("gdt_express", "shows", "3013"));
        assertEquals(2, heard.views.size());
        heard.views.get(0).render();
        assertTrue(heard.views.get(0).getOriginalView() instanceof NativeExpressADView);
        container.addView(heard.views.get(0).getOriginalView());
        waitFor(() -> heard.has("show"));
    }

    @Test
    public void nativeAdsAsMarqueeCards() {
        new AdPlacement(activity, new AdConfiguration("gdt_native").setAdCount(3), container, heard).loadAd();
        // The lists report must include adid "2", and the third of the three views is used below.
        waitFor(() -> heard.has("loaded") && reportedWith("gdt_native", "lists", "\"adid\":\"2\""));
        // Each native ad is wrapped in a GdtFeedMarqueeTemplateView card that the app can place
        // itself.
        View card = heard.views.get(2).getOriginalView();
        assertTrue(card instanceof GdtFeedMarqueeTemplateView);
        heard.views.get(2).render();
        container.addView(card);
        waitFor(() -> heard.has("show"));
        card.performClick();
        assertTrue(heard.has("click"));
    }

    @Test
    public void interstitialShowsItselfWhenLoaded() {
        shows("gdt_interstitial", "3015");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This interstitial is dismissed rather than cancelled, and "closed" must still follow.
        dialog.dismiss();
        waitFor(() -> heard.has("closed"));
    }

    @Test
    public void unifiedInterstitial() {
        shows("gdt_unified_interstitial", "3016");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Each of the six adapters gets no fill in turn; the app hears once, with GDT's code. */
    @Test
    public void noFillFallsThroughEveryAdapter() {
        new AdPlacement(activity, new AdConfiguration("gdt_none"), container, heard).loadAd();
        waitFor(() -> heard.has("failed 501"));
        // Exactly one event: failures from the adapters tried in between never reach the listener.
        assertEquals("[failed 501]", heard.events.toString());
    }
}
