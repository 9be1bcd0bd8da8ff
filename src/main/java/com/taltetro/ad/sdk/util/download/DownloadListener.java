/*
 * Callbacks that DownloadTask fires, keyed by task id; onFinish's flag is true when the final file
 * already existed and false after a completed transfer.
 */
package com.taltetro.ad.sdk.util.download;

public interface DownloadListener {

    void onError(String taskId, String errorInfo);

    void onProgress(String taskId, long totalBytes, long downloadBytes);

    void onStart(String taskId, long downloadByteStart, DownloadModel request);

    void onCancel(String taskId);

    void onFinish(String taskId, String filePath, DownloadModel request, boolean isFinished);

    void onPauseChanged(String taskId, boolean paused);

    void onResume(String taskId, long downloadByteStart);
}
