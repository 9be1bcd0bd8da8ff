package com.taltetro.ad.sdk.config;

/** A reward video slot: who earns the reward, the app's own data for the reward callback, and sound. */
public class RewardVideoAdConfiguration extends AdConfiguration {
    private final String userID;
    private final String mediaExtra;
    private final boolean videoMuted;

    public RewardVideoAdConfiguration(String codeId, String userID, String mediaExtra, boolean videoMuted) {
        super(codeId);
        this.userID = userID;
        this.mediaExtra = mediaExtra;
        this.videoMuted = videoMuted;
    }

    public String getUserID() {
        return userID;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }
}
