package com.taltetro.ad.sdk;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.taltetro.ad.sdk.base.AdPlacement;
import com.taltetro.ad.sdk.config.AdConfiguration;
import com.taltetro.ad.sdk.listener.AdPlacementListener;
import com.taltetro.ad.sdk.listener.ICshNativeAdView;
import com.taltetro.ad.sdk.view.CshAdInnerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.AdBackend;
import stubserver.StubServer;

/** An activity with an ad container, the SDK pointed at the stub server, and what the app hears. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class AdTestBase {
    protected Activity activity;
    protected FrameLayout container;
    protected final Heard heard = new Heard();

    @Before
    public void startActivity() {
        StubServer.get();
        SdkConfig.INSTANCE.setAppId("1001");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /** What a placement told the app, in order: "ready", "show", "failed 2004", ... */
    public static class Heard implements AdPlacementListener {
        public final List<String> events = new CopyOnWriteArrayList<>();
        public volatile List<ICshNativeAdView> views;

        @Override
        public void onAdLoaded(List<ICshNativeAdView> views) {
            this.views = views;
            events.add("loaded");
        }

        @Override
        public void onAdReady() {
            events.add("ready");
        }

        @Override
        public void onAdShow() {
            events.add("show");
        }

        @Override
        public void onAdExposure() {
            events.add("exposure");
        }

        @Override
        public void onAdClick() {
            events.add("click");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }

        @Override
        public void onAdTick(long millisLeft) {
            events.add("tick");
        }

        @Override
        public void onAdReward() {
            events.add("reward");
        }

        @Override
        public void onAdFailed(int code, String message) {
            events.add("failed " + code);
        }

        public boolean has(String event) {
            return events.contains(event);
        }
    }

    /** Runs the main looper until the condition holds (the stub server answers on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /**
     * A banner slot refreshing 30 s after a show, loaded again 10 s after its first show: only the
     * second show's refresh reloads it, 30 s after that show.
     */
    protected void reloadedBannerRefreshesOnceFromItsNewShow(String codeId) {
        Heard heard = new Heard();
        AdPlacement placement = new AdPlacement(activity, new AdConfiguration(codeId), container, heard);
        placement.loadAd();
        waitFor(() -> heard.has("show"));
        pass(10_000);
        View first = banner();
        placement.loadAd();
        waitFor(() -> banner() != first && heard.events.lastIndexOf("show") > heard.events.indexOf("show"));
        View second = banner();
        pass(25_000);
        assertSame(second, banner());
        pass(6_000);
        waitFor(() -> banner() != second);
        placement.destroy();
    }

    /** The container's ad view, beside the ad mark. */
    private View banner() {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (!(container.getChildAt(i) instanceof CshAdInnerView)) {
                return container.getChildAt(i);
            }
        }
        return null;
    }

    /** Lets time pass on the main looper. */
    public static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A list the stub server keeps for the code id (shows, events, tracks, ...). */
    public static JsonArray reported(String codeId, String list) {
        return AdBackend.record(codeId).getAsJsonArray(list);
    }

    /** Whether one entry of that list holds all the texts. */
    public static boolean reportedWith(String codeId, String list, String... texts) {
        for (JsonElement e : reported(codeId, list)) {
            boolean all = true;
            for (String text : texts) {
                all &= e.toString().contains(text);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
