/*
 * Shows and updates a single ongoing status-bar notification with id 800888 for a download, drawn
 * from a custom RemoteViews layout. showNotification builds the builder, notification and manager
 * once and posts it. updateProgress calls it first, then rewrites the layout's texts, progress bar
 * and cancel icon and reposts through refreshNotification. Buttons in the layout send broadcasts
 * whose actions come from CshRewardVideoDownloadService. cancelNotification removes the
 * notification, and updateProgress also calls it when any step throws.
 */
package com.taltetro.ad.sdk.util.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.taltetro.ad.sdk.R;
import com.taltetro.ad.sdk.service.CshRewardVideoDownloadService;
import com.taltetro.ad.sdk.util.ActivityUtils;
import com.taltetro.ad.sdk.util.FileUtils;

public class DownloadNotification {

    private Context context;
    private Notification.Builder builder;
    private Notification notification;
    private NotificationManager notificationManager;
    private Bitmap logoBitmap;

    public DownloadNotification(Context context) {
        this.context = context;
    }

    /**
     * Tapping the notification body sends a broadcast with a fixed action, and setOngoing keeps
     * the user from swiping the notification away.
     */
    private Notification.Builder createBuilder() {
        Intent mIntent = new Intent();
        mIntent.setAction("com.taltetro.ad.broadcast.download.notification");
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        return new Notification.Builder(context)
                .setOngoing(true)
                .setSmallIcon(R.drawable.csh_adlogo_notification)
                .setContentIntent(mPendingIntent);
    }

    public void showNotification() {
        try {
            // A null builder means the notification was never built, so later calls skip this
            // block and changes go through the stored notification instead.
            if (builder == null) {
                builder = createBuilder();
                // The channel id is set only when both the device and the app's target are API 26
                // or higher, and the channel with this id is created below under the same
                // condition.
                if ((Build.VERSION.SDK_INT >= 26) && (ActivityUtils.getTargetSdkVersion(context) >= 26)) {
                    builder.setChannelId("id_300");
                }

                notification = builder.getNotification();

                RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.csh_notification_download_layout);
                // The custom layout replaces the default content view, and updateProgress fills
                // its views by id.
                notification.contentView = mRemoteViews;

                if (notificationManager == null) {
                    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    if ((Build.VERSION.SDK_INT >= 26) && (ActivityUtils.getTargetSdkVersion(context) >= 26)) {
                        NotificationChannel notificationChannel = new NotificationChannel("id_300", "CSHSDK_NOTIFY_DOWNLOAD", NotificationManager.IMPORTANCE_LOW);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }
                // refreshNotification and cancelNotification use the same id 800888, so all three
                // act on this one notification.
                notificationManager.notify(800888, notification);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * isAuto true means the download is running and false means it is paused, while isComplete
     * overrides both; length must be nonzero for the percentage.
     */
    public void updateProgress(long length, long progress, boolean isAuto, boolean isComplete) {
        try {
            showNotification();
            if (Build.VERSION.SDK_INT >= 16) {
                // The logo is loaded on the first update and reused afterwards.
                if (logoBitmap == null) {
                    logoBitmap = ActivityUtils.getLogoBitmap(context);
                }
                notification.contentView.setImageViewBitmap(R.id.iv_notify_load_logo, logoBitmap);
                if (!isComplete) {
                    notification.contentView.setTextViewText(R.id.tv_notify_load_progress, FileUtils.formatFileSize(progress) + "/" + FileUtils.formatFileSize(length));
                    // The status text and the tappable reverse text swap: a running download shows
                    // downloading with a pause action, and a paused one shows paused with a
                    // continue-download action.
                    notification.contentView.setTextViewText(R.id.tv_notify_load_status, isAuto ? "下载中" : "暂停");
                    notification.contentView.setTextViewText(R.id.tv_notify_load_status_reverse, !isAuto ? "继续下载" : "暂停");
                    // The percentage uses integer math, e.g. 5,000,000 of 20,000,000 bytes gives
                    // 25.
                    notification.contentView.setProgressBar(R.id.pb_notify_load_progress, 100, (int) (progress * 100 / length), false);
                    // The cancel icon shows only while paused.
                    notification.contentView.setViewVisibility(R.id.iv_notify_load_cancle, isAuto ? View.GONE : View.VISIBLE);
                } else {
                    // On completion the progress text shows only the total size, the status reads
                    // done, and the reverse text becomes install now.
                    notification.contentView.setTextViewText(R.id.tv_notify_load_progress, FileUtils.formatFileSize(length));
                    notification.contentView.setTextViewText(R.id.tv_notify_load_status, "完成");
                    notification.contentView.setTextViewText(R.id.tv_notify_load_status_reverse, "立即安装");
                    notification.contentView.setProgressBar(R.id.pb_notify_load_progress, 100, 100, false);
                    notification.contentView.setViewVisibility(R.id.iv_notify_load_cancle, View.GONE);
                }

                // The reverse text sends ACTION_CLICK and the cancel icon sends ACTION_CANCEL,
                // each through its own request code.
                Intent gameIntent = new Intent();
                gameIntent.setAction(CshRewardVideoDownloadService.ACTION_CLICK);
                PendingIntent pagePendingIntent = PendingIntent.getBroadcast(context, 80061, gameIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notification.contentView.setOnClickPendingIntent(R.id.tv_notify_load_status_reverse, pagePendingIntent);

                Intent cancleIntent = new Intent();
                cancleIntent.setAction(CshRewardVideoDownloadService.ACTION_CANCEL);
                PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, 80162, cancleIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notification.contentView.setOnClickPendingIntent(R.id.iv_notify_load_cancle, cancelPendingIntent);
            }
            // Reposts the notification so the changed RemoteViews take effect.
            refreshNotification();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure while updating removes the notification.
            cancelNotification();
        }
    }

    public void refreshNotification() {
        // Does nothing until showNotification has obtained the manager.
        if (notificationManager != null) {
            notificationManager.notify(800888, notification);
        }
    }

    public void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(800888);
        }
    }
}
