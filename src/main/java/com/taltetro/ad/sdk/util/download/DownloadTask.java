/*
 * Downloads one file over HTTP into a .tmp file, resumes from that file's length with a Range
 * request, and renames it to the final path when the stream ends. The constructor resolves
 * redirects and picks the file name and directory from the request type: DownloadModel for APKs,
 * VideoCacheModel for videos. download() runs the whole transfer on the calling thread and reports
 * through DownloadListener. Pause and cancel only set volatile flags, which the read loop checks
 * after each chunk.
 */
package com.taltetro.ad.sdk.util.download;

import android.text.TextUtils;

import com.taltetro.ad.sdk.util.CshLogger;
import com.taltetro.ad.sdk.util.FileUtils;
import com.taltetro.ad.sdk.util.ParamKeys;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask implements Serializable {

    private String taskId;

    private String url;

    private String fileName;

    private String saveDir;

    private RandomAccessFile randomAccessFile;

    /**
     * These are volatile so that flags set from another thread reach the read loop in download().
     */
    private volatile boolean paused = false;
    private volatile boolean cancelled = false;
    private boolean restarted = false;

    private DownloadModel request;

    private DownloadListener listener;

    /**
     * request must be a DownloadModel or a VideoCacheModel; any other type fails the cast and is
     * reported through onError.
     */
    public DownloadTask(String taskId, Object request, DownloadListener listener) {
        this.taskId = taskId;
        try {
            setListener(listener);
            if (request instanceof DownloadModel) {
                this.request = (DownloadModel) request;
                //处理302重定向地址
                url = resolveRedirect(this.request.getUrl());
                if (url.contains(".apk")) {
                    String uri = url.substring(0, url.indexOf(".apk") + 4);
                    fileName = uri.substring(uri.lastIndexOf("/") + 1, uri.length());
                } else {
                    fileName = url.substring(url.length() - 10, url.length()) + ".apk";
                }
                saveDir = FileUtils.getDirPath(ParamKeys.APK_DIR);
            } else {
                VideoCacheModel videoCacheModel = (VideoCacheModel) request;
                url = videoCacheModel.getUrl();

                // An empty video URL returns early, with no name or directory set and no error
                // reported.
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                // A video keeps the URL's last path segment, e.g. .../v/clip.mp4 gives clip.mp4.
                fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                saveDir = FileUtils.getDirPath(ParamKeys.VIDEO_DIR);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onError(this.taskId, "下载异常!");
            }
        }
    }


    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    protected boolean isPaused() {
        return paused;
    }

    public String getFilePath() {
        return saveDir + File.separator + fileName;
    }

    public void download() {
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        try {
            File file = new File(getFilePath());
            CshLogger.e("TAG", "apkFile:" + file.getAbsolutePath());
            // An existing final file counts as already downloaded: onStart gets its size and
            // onFinish runs with isFinished true, with no network access.
            if (file.exists()) {
                listener.onStart(taskId, file.length(), request);
                listener.onFinish(taskId, getFilePath(), request, true);
                return;
            }

            File _saveDir = new File(saveDir);
            if (!_saveDir.exists()) {
                _saveDir.mkdirs();
            }
            String tmpFilePath = getFilePath() + ".tmp";
            // Mode rwd creates the temp file if it is absent, so a fresh download reads length 0
            // below, which getFileLength reports as -1.
            randomAccessFile = new RandomAccessFile(tmpFilePath, "rwd");

            long local_length = getFileLength(tmpFilePath);

            long server_length = getRemoteLength(url);
            // -1 also covers an unknown content length, because getContentLength returns -1 in
            // that case.
            if (server_length == -1) {
                _saveDir.delete();
                new File(tmpFilePath).delete();
                randomAccessFile.close();
                listener.onError(taskId, "远程文件不存在！");
                return;
            }

            httpURLConnection = openConnection(url);

            // 设置获取实体数据的范围，继续传
            if (local_length > -1 && local_length < server_length) {
                // The download resumes only when part of the file exists and is shorter than the
                // remote size, e.g. 300 of 1000 bytes seeks to 300 and requests bytes=300-1000;
                // otherwise it starts at byte 0.
                restarted = false;
                randomAccessFile.seek(local_length);
                httpURLConnection.setRequestProperty("Range", "bytes=" + local_length + "-" + server_length);
                listener.onResume(taskId, local_length);
            } else {
                local_length = 0;
                listener.onStart(taskId, server_length, request);
            }

            httpURLConnection.connect();

            // Accepted statuses run from 200 to 300 inclusive; for any other status the finally
            // block still closes the resources.
            if (!(httpURLConnection.getResponseCode() >= 200 && httpURLConnection.getResponseCode() <= 300)) {
                listener.onError(taskId, "下载异常:" + httpURLConnection.getResponseCode());
                return;
            }
            // 服务器忽略了Range，返回整个文件时从头写
            if (local_length > 0 && httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                randomAccessFile.seek(0);
                local_length = 0;
            }

            inputStream = httpURLConnection.getInputStream();
            byte[] buffer = new byte[1024];
            int index = 0;

            // 从输入流中获取字节数组
            while (true) {
                int length = inputStream.read(buffer);
                if (-1 == length) {
                    break;
                }
                // Each chunk is written before the flags are checked, so a pause keeps every byte
                // read so far in the .tmp file for the next resume.
                randomAccessFile.write(buffer, 0, length);
                local_length += length;

                // Returning here skips the rename and onFinish, and the finally block closes the
                // stream, the file and the connection.
                if (paused) {
                    return;
                }

                if (cancelled) {
                    return;
                }

                // Callbacks fire about every 2 percent: at 2 percent progress is 1, which is above
                // index 0, so a callback fires and index becomes 2, and the next one needs 4
                // percent. On resume local_length already counts earlier bytes while index starts
                // at 0, so a callback fires on each chunk until index catches up.
                int progress = (int) (local_length * 100 / server_length) - 1;
                if (progress > index) {
                    listener.onProgress(taskId, server_length, local_length);
                    index += 2;
                }
            }

            randomAccessFile.close();
            httpURLConnection.disconnect();
            // After the rename, the next download() of this task finds the final file and finishes
            // at once; this onFinish passes isFinished false.
            new File(tmpFilePath).renameTo(new File(getFilePath()));
            listener.onFinish(taskId, getFilePath(), request, false);
        } catch (Exception ex) {
            ex.printStackTrace();
            listener.onError(taskId, "下载异常:" + ex);
        } finally {
            // 暂停、取消、出错时也关闭文件和连接
            try {
                if (inputStream != null) inputStream.close();
                if (randomAccessFile != null) randomAccessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (httpURLConnection != null) httpURLConnection.disconnect();
        }

    }

    /**
     * Sets both flags, which stops a running read loop after its next chunk, then deletes the .tmp
     * file so that a later download starts from zero.
     */
    public void cancel() {
        cancelled = true;
        setPaused(true);
        if (paused) {
            File tempF = new File(saveDir + File.separator + fileName + ".tmp");
            if (tempF.exists())
                tempF.delete();
        }
    }

    protected DownloadListener getListener() {
        return listener;
    }

    /**
     * Follows redirects one hop at a time with automatic following turned off, recursing on each
     * Location until a status is not a redirect. It returns that last URL, or an empty string on
     * any exception.
     */
    protected synchronized String resolveRedirect(String url) {
        HttpURLConnection connection = null;
        try {
            URL original = new URL(url);
            connection = (HttpURLConnection) original.openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setInstanceFollowRedirects(false);
            int responseCode = connection.getResponseCode();
            if (isRedirectStatus(responseCode)) {
                String location = connection.getHeaderField("Location");
                if (location == null) {
                    location = connection.getHeaderField("location");
                }

                if (!(location.startsWith("http://") || location.startsWith("https://"))) {
                    // Relative location: prefix it with the original protocol, host and port
                    URL base = new URL(url);

                    //Rebuild URL
                    location = base.getProtocol() + "://" + base.getAuthority() + location;
                }
                return resolveRedirect(location);
            } else {
                return url;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return "";
    }

    /**
     * Treats 301, 302, 303 and 307 as redirects, and any other code ends the chain.
     */
    private boolean isRedirectStatus(int responseCode) {
        return responseCode == HttpURLConnection.HTTP_MOVED_PERM
                || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                || responseCode == HttpURLConnection.HTTP_SEE_OTHER
                || responseCode == 307;
    }

    protected void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * A missing file and an empty file both give -1, and download() treats either as nothing to
     * resume.
     */
    public synchronized long getFileLength(String filePath) {
        File file = new File(filePath);
        long fileLength = file.exists() ? file.length() : -1;

        if (fileLength > 0) {
            return fileLength;
        }

        return -1;
    }

    /**
     * Makes a separate GET request only to read the Content-Length, and returns -1 for statuses
     * outside 200 to 300.
     */
    private synchronized long getRemoteLength(String url) throws IOException {
        HttpURLConnection httpURLConnection = openConnection(url);
        try {
            httpURLConnection.connect();
            if (httpURLConnection.getResponseCode() >= 200 && httpURLConnection.getResponseCode() <= 300) {
                return httpURLConnection.getContentLength();
            } else {
                return -1;
            }
        } finally {
            httpURLConnection.disconnect();
        }
    }

    /**
     * download() and getRemoteLength use GET with 5 second connect and read timeouts, while
     * resolveRedirect sets its own 20 second ones.
     */
    private static HttpURLConnection openConnection(String path) throws IOException {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setReadTimeout(5000);
        conn.setConnectTimeout(5000);
        return conn;
    }

}
