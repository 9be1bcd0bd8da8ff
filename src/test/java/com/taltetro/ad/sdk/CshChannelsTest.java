/*
 * Checks each csh ad kind end to end against the stub ad server: banner, interstitial, template,
 * carousel, feed, advanced feed, splash and reward video. Each test loads a code id, waits on the
 * events its Heard listener records, inspects the views placed in the shared container, and waits
 * for the reports the stub server received. Every test except the banner reload test then loads
 * the same kind under a "_none" code id with a fresh Heard and waits for "failed 2004". The
 * listener, container, activity and wait helpers come from AdTestBase.
 */
package com.taltetro.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taltetro.ad.sdk.activity.CshNativeMediaActivity;
import com.taltetro.ad.sdk.adtype.CshFeedAd;
import com.taltetro.ad.sdk.adtype.CshFeedAdvancedAd;
import com.taltetro.ad.sdk.adtype.CshNativeMediaAd;
import com.taltetro.ad.sdk.base.AdPlacement;
import com.taltetro.ad.sdk.config.AdConfiguration;
import com.taltetro.ad.sdk.config.RewardVideoAdConfiguration;
import com.taltetro.ad.sdk.third.csh.template.TemplateBigImgLandscape;
import com.taltetro.ad.sdk.third.csh.template.TemplateLeftImgRightTxt;
import com.taltetro.ad.sdk.third.csh.view.AdLunBoView;
import com.taltetro.ad.sdk.third.csh.view.BannerView;
import com.taltetro.ad.sdk.view.CshInsideVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The csh channels through AdPlacement against the stub ad server: a placeholder ad, or no fill. */
public class CshChannelsTest extends AdTestBase {
    /**
     * Builds the placement on the shared activity and container and starts loading without
     * waiting. The caller must wait on the listener itself, because events arrive later.
     */
    private AdPlacement load(String codeId, Heard listener) {
        AdPlacement placement = new AdPlacement(activity, new AdConfiguration(codeId), container, listener);
        placement.loadAd();
        return placement;
    }

    /**
     * Starts an unstarted ad and returns once its listener has recorded "failed 2004". The feed
     * and media ad classes are passed here too, so they must be AdPlacement subtypes. Callers pass
     * a fresh Heard so that events from the same test's earlier load can't satisfy the wait.
     */
    private void noFill(AdPlacement placement, Heard listener) {
        placement.loadAd();
        waitFor(() -> listener.has("failed 2004"));
    }

    @Test
    public void banner() {
        load("csh_banner", heard);
        // Both conditions are needed: the app hearing "show" doesn't mean the stub server has
        // already received the "show" track.
        waitFor(() -> heard.has("show") && reportedWith("csh_banner", "tracks", "show"));
        // The exact string pins the order, ready before show, and rules out any extra event such
        // as a failure.
        assertEquals("[ready, show]", heard.events.toString());
        assertTrue(container.getChildAt(0) instanceof BannerView);
        // The banner adds a second child after its BannerView, a TextView whose label must match
        // this text exactly.
        assertEquals("广告 · 30s", ((TextView) container.getChildAt(1)).getText().toString());
        // Code "1" in the show report marks the supplier that served the ad.
        waitFor(() -> reportedWith("csh_banner", "shows", "\"code\":\"1\""));

        // The no-fill placement reuses the container but gets a new listener, so the earlier
        // "show" can't end its wait.
        Heard none = new Heard();
        noFill(new AdPlacement(activity, new AdConfiguration("csh_banner_none"), container, none), none);
    }

    @Test
    public void bannerReloadedBeforeItsRefreshRefreshesOnce() {
        // This scenario runs from the base class, where the GDT banner tests run it too.
        reloadedBannerRefreshesOnceFromItsNewShow("csh_banner");
    }

    @Test
    public void interstitialPopsUpAndCloses() {
        load("csh_interstitial", heard);
        waitFor(() -> heard.has("show"));
        // The interstitial shows as a Dialog, so the shadow's most recent dialog is the ad.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling the dialog, as a back press would, must produce the "closed" event.
        dialog.cancel();
        waitFor(() -> heard.has("closed"));
        assertEquals("[ready, show, closed]", heard.events.toString());

        Heard none = new Heard();
        noFill(new AdPlacement(activity, new AdConfiguration("csh_interstitial_none"), container, none), none);
    }

    @Test
    public void templatesInTheStrategysTemplate() {
        load("csh_template", heard);
        waitFor(() -> heard.has("loaded"));
        // One template load hands the listener two ad views.
        assertEquals(2, heard.views.size());
        // The view is rendered before its original view is taken and attached. "show" and the
        // event_type 1 report are expected only after the view joins the container.
        heard.views.get(0).render();
        View ad = heard.views.get(0).getOriginalView();
        assertTrue(ad instanceof TemplateLeftImgRightTxt);
        container.addView(ad);
        waitFor(() -> heard.has("show") && reportedWith("csh_template", "events", "\"event_type\":1"));
        // A click must launch an ACTION_VIEW intent, read back from the activity's shadow, and
        // report "click" to the listener.
        ad.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(heard.has("click"));

        Heard none = new Heard();
        noFill(new AdPlacement(activity, new AdConfiguration("csh_template_none"), container, none), none);
    }

    @Test
    public void carouselSwipes() {
        load("csh_carousel", heard);
        waitFor(() -> reportedWith("csh_carousel", "shows", "\"code\":\"1\""));
        // The carousel is the container's first child. Its current page is its own first child.
        AdLunBoView carousel = (AdLunBoView) container.getChildAt(0);
        View first = carousel.getChildAt(0);
        // Advancing the clock 3000 ms must replace the first child with another page, which shows
        // the carousel has moved on.
        pass(3000);
        assertTrue(carousel.getChildAt(0) != first);

        Heard none = new Heard();
        noFill(new AdPlacement(activity, new AdConfiguration("csh_carousel_none"), container, none), none);
    }

    @Test
    public void feedsAndAdvancedFeeds() {
        // Feeds are loaded through their own classes, not a plain AdPlacement. The views come back
        // through the listener to be placed by the app.
        new CshFeedAd(activity, new AdConfiguration("csh_feed"), heard).loadAd();
        waitFor(() -> heard.has("loaded"));
        assertEquals(2, heard.views.size());
        Heard advanced = new Heard();
        new CshFeedAdvancedAd(activity, new AdConfiguration("csh_feed_advanced"), advanced).loadAd();
        waitFor(() -> advanced.has("loaded"));
        // The second advanced view is the big-image landscape template. Rendering it and adding it
        // to the container is what triggers the "show" track.
        assertTrue(advanced.views.get(1).getOriginalView() instanceof TemplateBigImgLandscape);
        advanced.views.get(1).render();
        container.addView(advanced.views.get(1).getOriginalView());
        waitFor(() -> reportedWith("csh_feed_advanced", "tracks", "show"));

        Heard none = new Heard();
        noFill(new CshFeedAd(activity, new AdConfiguration("csh_feed_none"), none), none);
        Heard noneAdvanced = new Heard();
        noFill(new CshFeedAdvancedAd(activity, new AdConfiguration("csh_feed_advanced_none"), noneAdvanced), noneAdvanced);
    }

    @Test
    public void splashTicksCountsItsExposureAndEnds() {
        // The splash runs for 3000 ms here. pass(3100) goes past that, so the whole run up to
        // "closed" fits in one step.
        new AdPlacement(activity, new AdConfiguration("csh_splash"), container, heard).setSplashOptions(3000, null, false).loadAd();
        waitFor(() -> heard.has("show"));
        pass(3100);
        // Three ticks fit in the 3000 ms, with one exposure between the first and the second tick.
        assertEquals("[show, tick, exposure, tick, tick, closed]", heard.events.toString());
        waitFor(() -> reportedWith("csh_splash", "events", "\"event_type\":3", "\"self_define\":\"5\""));

        Heard none = new Heard();
        noFill(new AdPlacement(activity, new AdConfiguration("csh_splash_none"), container, none), none);
    }

    @Test
    public void rewardVideoPlaysAndRewards() {
        // Every media source now reports a 2000 ms duration. The 2200 ms passed below therefore
        // runs past the video's end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // With a container, show() plays the video inline as a CshInsideVideoPlayer inside it.
        CshNativeMediaAd ad = new CshNativeMediaAd(activity, new RewardVideoAdConfiguration("csh_reward", "user7", "coins", true), container, heard);
        ad.loadAd();
        waitFor(() -> heard.has("ready"));
        ad.getRewardVideoController().show();
        assertTrue(container.getChildAt(0) instanceof CshInsideVideoPlayer);
        waitFor(() -> heard.has("show"));
        pass(2200);
        // The reward is checked three ways: the listener's "reward", a rewards report naming the
        // user, and a "complete" track.
        waitFor(() -> heard.has("reward") && reportedWith("csh_reward", "rewards", "user7")
                && reportedWith("csh_reward", "tracks", "complete"));

        Heard fullScreen = new Heard();
        // With a null container, show() starts CshNativeMediaActivity instead of playing inline.
        CshNativeMediaAd ad2 = new CshNativeMediaAd(activity, new RewardVideoAdConfiguration("csh_reward", "user7", "", true), null, fullScreen);
        ad2.loadAd();
        waitFor(() -> fullScreen.has("ready"));
        ad2.getRewardVideoController().show();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CshNativeMediaActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric doesn't launch started activities itself. The test builds the activity from
        // the captured intent and runs it through to destroy, which must yield "show" and
        // "closed".
        Robolectric.buildActivity(CshNativeMediaActivity.class, started).setup().pause().resume().destroy();
        waitFor(() -> fullScreen.has("show") && fullScreen.has("closed"));

        Heard none = new Heard();
        noFill(new CshNativeMediaAd(activity, new RewardVideoAdConfiguration("csh_reward_none", "u", "", true), container, none), none);
    }
}
