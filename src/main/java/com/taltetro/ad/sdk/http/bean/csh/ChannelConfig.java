package com.taltetro.ad.sdk.http.bean.csh;

/** A channel's own tracking settings; the ad server sends none yet, so callers pass null. */
public class ChannelConfig {
}
