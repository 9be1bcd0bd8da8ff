package com.taltetro.ad.sdk.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTADManager;
import com.taltetro.ad.sdk.util.ActivityUtils;

/** Starts the GDT SDK with a slot's media app id (again only when the id changes), and its video settings. */
public final class GDTAdManager {
    private static final GDTAdManager INSTANCE = new GDTAdManager();
    private String appId;

    public static GDTAdManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appId) {
        if (!TextUtils.equals(this.appId, appId) && GDTADManager.getInstance().initWith(context.getApplicationContext(), appId)) {
            this.appId = appId;
        }
    }

    /** muted: the placement's choice (AdPlacement.setVideoMuted); videos play by themselves on Wi-Fi. */
    public VideoOption buildVideoOption(Boolean muted) {
        return new VideoOption.Builder().setAutoPlayMuted(muted).setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI).build();
    }

    /** Whether videos start by themselves under that auto-play policy on the current connection. */
    public int getVideoPlayPolicy(int autoPlayPolicy, Context context) {
        boolean auto = autoPlayPolicy == VideoOption.AutoPlayPolicy.ALWAYS
                || autoPlayPolicy == VideoOption.AutoPlayPolicy.WIFI && ActivityUtils.getConnectionType(context) == 1;
        return auto ? VideoOption.VideoPlayPolicy.AUTO : VideoOption.VideoPlayPolicy.MANUAL;
    }
}
