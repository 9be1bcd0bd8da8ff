package com.taltetro.ad.sdk.third.csh;

/** The app's controls on a loaded reward video: show it, close it, and pass on its pause and resume. */
public class CshApiRewardVideoController {
    public interface CshApiRewardVideoListener {
        /** Show now. */
        void onAdLoad();

        void onAdClose();

        void onResume();

        void onPause();
    }

    private CshApiRewardVideoListener listener;

    public void setListener(CshApiRewardVideoListener listener) {
        this.listener = listener;
    }

    public void show() {
        listener.onAdLoad();
    }

    public void close() {
        listener.onAdClose();
    }

    public void resume() {
        listener.onResume();
    }

    public void pause() {
        listener.onPause();
    }
}
