package com.taltetro.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltetro.ad.sdk.http.bean.csh.RewardVideoBean;
import com.taltetro.ad.sdk.service.CshRewardVideoDownloadService;
import com.taltetro.ad.sdk.third.csh.NativeAdLoader;
import com.taltetro.ad.sdk.third.csh.listener.RewardVideoAdListener;
import com.taltetro.ad.sdk.util.FileUtils;
import com.taltetro.ad.sdk.util.ParamKeys;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import stubserver.AdBackend;

/** A reward video's app downloaded from the stub server by the download service, paused and continued. */
public class DownloadTest extends AdTestBase {
    private RewardVideoBean bean;

    private String text(int id) {
        Notification n = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(800888);
        return n == null ? "" : ((TextView) n.contentView.apply(activity, new FrameLayout(activity)).findViewById(id)).getText().toString();
    }

    private void tap(String action) {
        activity.sendBroadcast(new Intent(action).setPackage(activity.getPackageName()));
    }

    @Test
    public void downloadsWithProgressPauseAndContinue() throws Exception {
        NativeAdLoader loader = new NativeAdLoader(activity, 8, "csh_reward");
        loader.setListener(new RewardVideoAdListener() {
            @Override
            public void onAdLoaded(RewardVideoBean loaded) {
                bean = loaded;
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        loader.loadAd();
        waitFor(() -> bean != null);
        Robolectric.buildService(CshRewardVideoDownloadService.class, new Intent()
                .putExtra("key_data_rewardVideo", bean).putExtra("key_csh_video_click", true)).create().startCommand(0, 1);
        waitFor(() -> text(R.id.tv_notify_load_status).equals("下载中") && !text(R.id.tv_notify_load_progress).startsWith("0 B"));
        assertTrue(reportedWith("csh_reward", "tracks", "click"));

        tap(CshRewardVideoDownloadService.ACTION_CLICK);
        waitFor(() -> text(R.id.tv_notify_load_status_reverse).equals("继续下载"));
        assertEquals("暂停", text(R.id.tv_notify_load_status));
        String name = bean.getDownloadUrl().substring(bean.getDownloadUrl().lastIndexOf('/') + 1);
        File tmp = new File(FileUtils.getDirPath(ParamKeys.APK_DIR), name + ".tmp");
        assertTrue(tmp.length() > 0 && tmp.length() < AdBackend.fileSize());

        tap(CshRewardVideoDownloadService.ACTION_CLICK);
        waitFor(() -> text(R.id.tv_notify_load_status_reverse).equals("立即安装"));
        byte[] apk = Files.readAllBytes(new File(FileUtils.getDirPath(ParamKeys.APK_DIR), name).toPath());
        assertEquals(AdBackend.fileSize(), apk.length);
        for (int i = 0; i < apk.length; i++) {
            assertEquals("byte " + i, AdBackend.fileByte(name, i), apk[i]);
        }
    }
}
