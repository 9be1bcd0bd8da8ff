/*
 * Combines a SurfaceView, a MediaPlayer and two overlay labels in one frame. setVideoData builds a
 * new player, prepares it asynchronously and starts it in the prepared callback, while the surface
 * callbacks attach or detach the display whenever the surface exists. The surface and the player
 * can be ready in either order, so holder bridges them. The listener must be set before
 * setVideoData and before any tap, since start, completion, errors and clicks all go to it.
 * release ends playback and makes pause and resume do nothing until the next setVideoData.
 */
package com.taltetro.ad.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltetro.ad.sdk.http.bean.csh.RewardVideoBean;

/**
 * Plays a reward video in place, with its title and a button under it. A tap on the video is a
 * click of type 1 (its page); the button is type 2 (its app: open or download).
 */
public class CshInsideVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {
    /**
     * onVideoError receives either the exception text from setDataSource or video error followed
     * by the player's what and extra codes.
     */
    public interface OnVideoLisenter {
        void onVideoStart();

        void onVideoComplete();

        void onVideoError(String errMsg);

        void onVideoClick(int type);
    }

    private final TextView title;
    private OnVideoLisenter lisenter;
    private MediaPlayer player;
    private SurfaceHolder holder;
    private boolean paused;

    public CshInsideVideoPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        surface.setOnClickListener(v -> lisenter.onVideoClick(1));
        addView(surface);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setPadding(24, 12, 24, 12);
        // Children stack in the order they are added: the surface fills the frame, the title spans
        // the bottom, and the button, added last, sits over the title's end.
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        TextView button = new TextView(context);
        button.setText("立即下载");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0xFF1E88E5);
        button.setPadding(24, 12, 24, 12);
        button.setOnClickListener(v -> lisenter.onVideoClick(2));
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public void setOnVideoLisenter(OnVideoLisenter lisenter) {
        this.lisenter = lisenter;
    }

    /** Starts the video as soon as it is ready. */
    public void setVideoData(RewardVideoBean bean, boolean muted) {
        title.setText(bean.getTitle());
        // Any earlier player is released first, so one view never holds two players.
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(bean.getVideoUrl());
        } catch (Exception e) {
            lisenter.onVideoError(e.toString());
            return;
        }
        if (muted) {
            player.setVolume(0, 0);
        }
        // If the surface does not exist yet, surfaceCreated attaches it later.
        if (holder != null) {
            player.setDisplay(holder);
        }
        player.setOnPreparedListener(mp -> {
            mp.start();
            lisenter.onVideoStart();
        });
        player.setOnCompletionListener(mp -> lisenter.onVideoComplete());
        player.setOnErrorListener((mp, what, extra) -> {
            lisenter.onVideoError("video error " + what + "/" + extra);
            // Returning true marks the error as handled, so MediaPlayer does not follow it with
            // the completion callback.
            return true;
        });
        player.prepareAsync();
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            // paused records only pauses made here, so resume never starts a player that was not
            // paused by this view.
            paused = true;
        }
    }

    public void resume() {
        if (player != null && paused) {
            paused = false;
            player.start();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The display is detached when the surface is destroyed, so the player keeps no reference
        // to a dead surface; surfaceCreated attaches the next one.
        holder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
