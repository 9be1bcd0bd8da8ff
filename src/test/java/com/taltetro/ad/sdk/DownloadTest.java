/*
 * Tests the download path of a reward video's app. The first test gets a RewardVideoBean from
 * NativeAdLoader and starts CshRewardVideoDownloadService with it. It follows progress through the
 * texts in the service's notification, pauses and continues by broadcasting the service's click
 * action, and compares the partial and finished files with AdBackend's content. The second test
 * drives DownloadTask directly against a local HttpServer. It checks that a whole-file answer to a
 * resumed download is written from the start, and that a refused download and an unreachable
 * address end in onError.
 */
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
import com.taltetro.ad.sdk.util.SdkManager;
import com.taltetro.ad.sdk.util.download.DownloadListener;
import com.taltetro.ad.sdk.util.download.DownloadModel;
import com.taltetro.ad.sdk.util.download.DownloadTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.AdBackend;

/** A reward video's app downloaded from the stub server by the download service, paused and continued. */
public class DownloadTest extends AdTestBase {
    /**
     * Stays null until the loader's callback sets it. The first test polls it with waitFor before
     * starting the service.
     */
    private RewardVideoBean bean;

    /**
     * Reads notification 800888 from the shadow NotificationManager. It inflates the
     * notification's RemoteViews into a throwaway FrameLayout and returns the text of the view
     * with that id. It returns "" while no notification exists, so waitFor can keep polling.
     */
    private String text(int id) {
        Notification n = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(800888);
        return n == null ? "" : ((TextView) n.contentView.apply(activity, new FrameLayout(activity)).findViewById(id)).getText().toString();
    }

    /**
     * Broadcasts the action to this package only, as a tap on the notification's button would.
     */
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
        // The service is built and started by hand with startId 1. The bean goes in as an extra
        // together with the click flag.
        Robolectric.buildService(CshRewardVideoDownloadService.class, new Intent()
                .putExtra("key_data_rewardVideo", bean).putExtra("key_csh_video_click", true)).create().startCommand(0, 1);
        // The status text must read downloading, and progress must no longer start with "0 B", so
        // some bytes have actually arrived.
        waitFor(() -> text(R.id.tv_notify_load_status).equals("下载中") && !text(R.id.tv_notify_load_progress).startsWith("0 B"));
        // With the click extra set, starting the download also sends a "click" track.
        assertTrue(reportedWith("csh_reward", "tracks", "click"));

        // The first tap pauses: the reverse label switches to its continue text and the status to
        // its paused text.
        tap(CshRewardVideoDownloadService.ACTION_CLICK);
        waitFor(() -> text(R.id.tv_notify_load_status_reverse).equals("继续下载"));
        assertEquals("暂停", text(R.id.tv_notify_load_status));
        // The file name is the URL's last path segment. While unfinished, the data sits in that
        // name plus ".tmp" in the APK directory.
        String name = bean.getDownloadUrl().substring(bean.getDownloadUrl().lastIndexOf('/') + 1);
        File tmp = new File(FileUtils.getDirPath(ParamKeys.APK_DIR), name + ".tmp");
        // A paused download must hold some bytes but not all of them.
        assertTrue(tmp.length() > 0 && tmp.length() < AdBackend.fileSize());

        // The second tap continues. The download is finished once the reverse label shows its
        // install text.
        tap(CshRewardVideoDownloadService.ACTION_CLICK);
        waitFor(() -> text(R.id.tv_notify_load_status_reverse).equals("立即安装"));
        byte[] apk = Files.readAllBytes(new File(FileUtils.getDirPath(ParamKeys.APK_DIR), name).toPath());
        assertEquals(AdBackend.fileSize(), apk.length);
        // Every byte is compared, with its index in the message, so a gap or an overlap at the
        // pause point shows up.
        for (int i = 0; i < apk.length; i++) {
            assertEquals("byte " + i, AdBackend.fileByte(name, i), apk[i]);
        }
    }

    /** What a task told its listener: "finish t1", "error t2", ... */
    private final List<String> told = new CopyOnWriteArrayList<>();

    /**
     * Every listener call except error, finish and resume is ignored. Assertions can therefore
     * compare exact sequences.
     */
    private DownloadTask task(String id, String url) {
        DownloadModel model = new DownloadModel();
        model.setUrl(url);
        return new DownloadTask(id, model, new DownloadListener() {
            @Override public void onError(String taskId, String errorInfo) { told.add("error " + taskId); }
            @Override public void onProgress(String taskId, long totalBytes, long downloadBytes) { }
            @Override public void onStart(String taskId, long downloadByteStart, DownloadModel request) { }
            @Override public void onCancel(String taskId) { }
            @Override public void onFinish(String taskId, String filePath, DownloadModel request, boolean isFinished) { told.add("finish " + taskId); }
            @Override public void onPauseChanged(String taskId, boolean paused) { }
            @Override public void onResume(String taskId, long downloadByteStart) { told.add("resume " + taskId); }
        });
    }

    /**
     * A server without ranges sends the whole file for a part already kept: it is written from its
     * start. A download the server refuses, or a task whose address fails, ends in an error.
     */
    @Test
    public void wholeFileForARangeAndRefusedDownloads() throws Exception {
        SdkManager.getInstance().init(activity);
        // Byte i holds i * 7, truncated to a byte. A copy written at the wrong offset would then
        // differ from the body.
        byte[] body = new byte[3000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 7);
        }
        AtomicInteger busyCalls = new AtomicInteger();
        // Port 0 lets the system pick a free loopback port, which the base address reads back
        // below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // busy.apk: the redirect check and the length check pass, the download itself gets 503
            boolean busy = ex.getRequestURI().getPath().endsWith("busy.apk") && busyCalls.incrementAndGet() > 2;
            // A length of -1 sends the 503 with no body. The 200 answer always carries the full
            // 3000 bytes and ignores any Range header.
            ex.sendResponseHeaders(busy ? 503 : 200, busy ? -1 : body.length);
            if (!busy) {
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            File dir = new File(FileUtils.getDirPath(ParamKeys.APK_DIR));
            dir.mkdirs();
            // A 1000-byte .tmp file makes the task resume from byte 1000. The server answers with
            // all 3000 bytes. If they were appended the file would be 4000 bytes, so only writing
            // from the start can match the body below.
            Files.write(new File(dir, "whole.apk.tmp").toPath(), Arrays.copyOf(body, 1000));
            // The assertion follows without waiting, so the test expects download() to report
            // before it returns.
            task("t1", base + "whole.apk").download();
            assertEquals("[resume t1, finish t1]", told.toString());
            assertTrue(Arrays.equals(body, Files.readAllBytes(new File(dir, "whole.apk").toPath())));

            // The third request for busy.apk gets the 503, so the two earlier checks succeed and
            // only the download itself is refused.
            task("t2", base + "busy.apk").download();
            // download() is never called here. The error is expected from creating the task with
            // this address alone.
            task("t3", "http://127.0.0.1:9/gone.apk");
            assertEquals("[resume t1, finish t1, error t2, error t3]", told.toString());
        } finally {
            // Stopped in finally, so the server is released even when an assertion fails.
            server.stop(0);
        }
    }
}
