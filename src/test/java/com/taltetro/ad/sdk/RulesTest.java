package com.taltetro.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taltetro.ad.sdk.base.AdPlacement;
import com.taltetro.ad.sdk.config.AdConfiguration;
import com.taltetro.ad.sdk.http.AdRequestHelper;
import com.taltetro.ad.sdk.util.download.DownloadListener;
import com.taltetro.ad.sdk.util.download.DownloadModel;
import com.taltetro.ad.sdk.util.download.DownloadTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The rules the ad jobs rest on: the daily show limit, the config cache's keys, the event codes. */
public class RulesTest extends AdTestBase {
    private Heard load(String codeId) {
        Heard heard = new Heard();
        new AdPlacement(activity, new AdConfiguration(codeId), container, heard).loadAd();
        waitFor(() -> heard.has("show") || heard.events.toString().contains("failed"));
        return heard;
    }

    /** csh_interstitial may show twice a day: each show counts once, and a new day starts again. */
    @Test
    public void dailyShowLimit() {
        assertEquals("[ready, show]", load("csh_interstitial").events.toString());
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("[ready, show]", load("csh_interstitial").events.toString());
        assertEquals(2, AdRequestHelper.getSingleDayLimitNum(activity, "csh_interstitial"));
        assertEquals("[failed 2008]", load("csh_interstitial").events.toString());

        AdRequestHelper.saveShowTime(activity, "csh_interstitial", System.currentTimeMillis() - 86_400_000L);
        assertEquals("[ready, show]", load("csh_interstitial").events.toString());
        assertEquals(1, AdRequestHelper.getSingleDayLimitNum(activity, "csh_interstitial"));
    }

    /** A GDT slot's place is cached under code id + supplier id; a slot with none fails with 2002. */
    @Test
    public void configCacheKeys() {
        load("gdt_unified_banner");
        assertEquals("3012", AdRequestHelper.getCachedAdInfo(activity, 12, "gdt_unified_banner").getSlotInfo().getPosId());
        assertNull(AdRequestHelper.getCachedAdInfo(activity, 11, "gdt_unified_banner"));
        assertNull(AdRequestHelper.getCachedAdInfo(activity, 1, "gdt_unified_banner2"));

        assertEquals("[failed 2002]", load("gdt_unmapped").events.toString());
        waitFor(() -> AdRequestHelper.getThirdCodeId(activity, "gdt_unmapped12") != null);
        assertNull(AdRequestHelper.getCachedAdInfo(activity, 12, "gdt_unmapped").getSlotInfo());
    }

    /** A failed supplier's code is "<supplier>_<code>", a served one's "1", both in one show report. */
    @Test
    public void eventCodesOfAFallThrough() {
        assertEquals("[ready, show]", load("gdt_none_then_csh").events.toString());
        waitFor(() -> reportedWith("gdt_none_then_csh", "shows", "\"code\":\"12_501\",\"result\":0", "\"code\":\"1\",\"result\":1"));
    }

    /** A download that can't start reports its error under its task id. */
    @Test
    public void downloadErrorsCarryTheTaskId() {
        List<String> errors = new ArrayList<>();
        DownloadModel model = new DownloadModel();
        model.setUrl("http://127.0.0.1:1/app.apk");
        new DownloadTask("task-7", model, new DownloadListener() {
            @Override
            public void onError(String taskId, String errorInfo) {
                errors.add(taskId);
            }

            @Override
            public void onProgress(String taskId, long totalBytes, long downloadBytes) {
            }

            @Override
            public void onStart(String taskId, long downloadByteStart, DownloadModel request) {
            }

            @Override
            public void onCancel(String taskId) {
            }

            @Override
            public void onFinish(String taskId, String filePath, DownloadModel request, boolean isFinished) {
            }

            @Override
            public void onPauseChanged(String taskId, boolean paused) {
            }

            @Override
            public void onResume(String taskId, long downloadByteStart) {
            }
        });
        assertEquals("[task-7]", errors.toString());
    }
}
