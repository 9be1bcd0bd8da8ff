package com.taltetro.ad.sdk.listener;

import java.util.List;

/** What an AdPlacement tells the app; it overrides what it needs. */
public interface AdPlacementListener {
    /** Template and feed ads, for the app to render and show. */
    default void onAdLoaded(List<ICshNativeAdView> views) {
    }

    /** A banner, interstitial or reward video is loaded. */
    default void onAdReady() {
    }

    default void onAdShow() {
    }

    /** A splash stayed on screen long enough to count. */
    default void onAdExposure() {
    }

    default void onAdClick() {
    }

    default void onAdClosed() {
    }

    /** A splash's time left, in ms. */
    default void onAdTick(long millisLeft) {
    }

    /** A reward video was watched to its end. */
    default void onAdReward() {
    }

    /** Every supplier failed (the last one's code and message), or the slot may not show now. */
    default void onAdFailed(int code, String message) {
    }
}
