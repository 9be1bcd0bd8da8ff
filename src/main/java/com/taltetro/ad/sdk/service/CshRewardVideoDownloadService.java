/*
 * Runs as a started Service: onStartCommand reads the bean, reports a click if asked, and starts a
 * download for the first bean only, while later beans only report their click. The download runs
 * on its own thread through a Task whose listener feeds byte counts into the notification, and a
 * receiver registered in onCreate turns the notification's two actions into cancel, install,
 * resume or pause. The volatile fields are shared between that thread, the listener and the
 * main-thread receiver.
 */
package com.taltetro.ad.sdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import com.taltetro.ad.sdk.http.bean.csh.RewardVideoBean;
import com.taltetro.ad.sdk.instance.CshMediaHost;
import com.taltetro.ad.sdk.util.CshLogger;
import com.taltetro.ad.sdk.util.SdkManager;
import com.taltetro.ad.sdk.util.download.DownloadListener;
import com.taltetro.ad.sdk.util.download.DownloadModel;
import com.taltetro.ad.sdk.util.download.DownloadNotification;
import com.taltetro.ad.sdk.util.download.DownloadTask;

import java.io.File;

/**
 * Downloads a reward video's app (extra "key_data_rewardVideo"; "key_csh_video_click" counts the
 * click that asked for it) on a worker thread, showing its progress in a notification whose button
 * pauses, continues and then installs it, and whose cancel mark drops it.
 */
public class CshRewardVideoDownloadService extends Service {
    /**
     * The receiver listens to exactly these two actions.
     */
    public static final String ACTION_CLICK = "action_csh_download_click";
    public static final String ACTION_CANCEL = "action_csh_download_cancle_click";

    private DownloadNotification notification;
    private DownloadModel model;
    private volatile Task task;
    /**
     * Set by the pause tap and cleared by start; checked after download returns to tell a pause
     * from any other end.
     */
    private volatile boolean paused;
    private volatile long total;
    private volatile long done;
    /**
     * Non-null only after onFinish, after which every main button tap installs.
     */
    private volatile String apkPath;

    private final BroadcastReceiver buttons = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Cancel is tested first, then finished, then paused, then running; so a finished
            // download always installs and a tap before any Task exists does nothing.
            if (ACTION_CANCEL.equals(intent.getAction())) {
                if (task != null) {
                    task.cancel();
                }
                notification.cancelNotification();
                // Stopping the service leads to onDestroy, which unregisters this receiver.
                stopSelf();
            } else if (apkPath != null) {
                install();
            } else if (paused) {
                // Resume builds a new Task on the same model; per start's doc it continues where
                // it stopped, and onResume reports the byte it starts from.
                start();
            } else if (task != null) {
                paused = true;
                task.pause();
            }
        }
    };

    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onStart(String taskId, long totalBytes, DownloadModel request) {
            total = totalBytes;
            // A new download shows 0 of totalBytes.
            notification.updateProgress(total, 0, true, false);
        }

        @Override
        public void onResume(String taskId, long downloadByteStart) {
            done = downloadByteStart;
            notification.updateProgress(total, done, true, false);
        }

        @Override
        public void onProgress(String taskId, long totalBytes, long downloadBytes) {
            total = totalBytes;
            done = downloadBytes;
            notification.updateProgress(total, done, true, false);
        }

        @Override
        public void onFinish(String taskId, String filePath, DownloadModel request, boolean isFinished) {
            apkPath = filePath;
            long length = new File(filePath).length();
            // The file's size serves as both total and done so the bar shows full, and the last
            // flag marks it finished.
            notification.updateProgress(length, length, true, true);
        }

        @Override
        public void onError(String taskId, String errorInfo) {
            CshLogger.e("Download", taskId + ": " + errorInfo);
            // An error only logs and removes the notification; the service keeps running and
            // nothing retries.
            notification.cancelNotification();
        }

        @Override
        public void onCancel(String taskId) {
        }

        @Override
        public void onPauseChanged(String taskId, boolean paused) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        SdkManager.getInstance().init(this);
        notification = new DownloadNotification(this);
        IntentFilter filter = new IntentFilter(ACTION_CLICK);
        filter.addAction(ACTION_CANCEL);
        // From API 33 the receiver is registered as not exported, so only this app's broadcasts
        // reach it; older versions lack that flag.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(buttons, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(buttons, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra skips all work; START_NOT_STICKY keeps the system from
        // recreating the service with a null intent after killing it.
        RewardVideoBean bean = intent != null ? (RewardVideoBean) intent.getSerializableExtra("key_data_rewardVideo") : null;
        if (bean != null) {
            // The click is reported on every start carrying the flag, even while a download
            // already runs.
            if (intent.getBooleanExtra("key_csh_video_click", false)) {
                CshMediaHost.getInstance().reportClick(this, bean);
            }
            // model is built only once per service instance, so a second bean never starts a
            // second download.
            if (model == null) {
                model = new DownloadModel();
                model.setUrl(bean.getDownloadUrl());
                model.setName(bean.getTitle());
                start();
            }
        }
        return START_NOT_STICKY;
    }

    /** Downloads, or goes on from where the last download stopped. */
    private void start() {
        paused = false;
        new Thread(() -> {
            task = new Task(model, listener);
            // download blocks this thread until the task ends, fails or pauses; on a pause the
            // notification is redrawn with its third flag false.
            task.download();
            if (paused) {
                notification.updateProgress(total, done, false, false);
            }
        }, "csh-download").start();
    }

    private void install() {
        // The APK is shared through a FileProvider whose authority is the package name plus
        // ".csh.fileprovider", which the app must declare; read permission goes to the installer,
        // and NEW_TASK is needed to start an activity from a service.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".csh.fileprovider", new File(apkPath)),
                        "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(buttons);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only: returning null refuses binding.
        return null;
    }

    private static class Task extends DownloadTask {
        Task(DownloadModel model, DownloadListener listener) {
            super("csh-apk", model, listener);
        }

        /**
         * Exposes DownloadTask's setPaused so the receiver can pause the running task.
         */
        void pause() {
            setPaused(true);
        }
    }
}
