/*
 * Sends one HTTP request on a shared pool of daemon threads and posts its outcome to the main
 * thread through the RequestCallback set on it. Builder gathers URL, method, params, body, code id
 * and IP list, and build wraps them in a Request that execute runs and retry can rerun any number
 * of times. Each run decides whether params go in the query or the body, adds the SDK headers
 * unless plain, and reports either the status with the body text or the IOException's text.
 */
package com.taltetro.ad.sdk.http.net;

import android.os.Handler;
import android.os.Looper;

import com.taltetro.ad.sdk.SdkConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP call, run on a worker thread and answered on the main thread. GET sends the params as
 * the query; POST sends the body (JSON) when there is one, else the params as a form. Unless it is
 * plain, a request names the SDK's app id and the slot's code id in headers; a plain one sends
 * only what its params hold.
 */
public class Request {
    /**
     * A cached pool makes a new thread when all are busy and reuses idle ones; daemon threads do
     * not keep the process alive while calls are in flight.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "csh-request");
        t.setDaemon(true);
        return t;
    });
    /**
     * Bound to the main looper, so both callbacks run on the UI thread whichever worker ran the
     * call.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Builder builder;
    /**
     * Read when the posted result runs, not when the call starts, so a callback set after execute
     * still gets the answer if it is set before the post runs.
     */
    private RequestCallback callback;
    private int retryCount;

    private Request(Builder builder) {
        this.builder = builder;
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** Runs again with the same parameters, counting the retry. */
    public void retry() {
        // The count only rises and is never reset, so getRetryCount gives the total retries this
        // Request has made.
        retryCount++;
        execute();
    }

    public void execute() {
        POOL.execute(this::run);
    }

    private void run() {
        int status;
        String body;
        try {
            boolean post = "POST".equals(builder.method);
            String query = post && builder.body == null ? "" : encode(builder.params);
            HttpURLConnection connection = (HttpURLConnection) new URL(query.isEmpty() ? builder.url
                    : builder.url + (builder.url.contains("?") ? "&" : "?") + query).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(builder.method);
            if (!builder.plainRequest) {
                connection.setRequestProperty("X-Csh-App-Id", SdkConfig.INSTANCE.getAppId());
                // A null code id goes out as an empty header rather than leaving the header off.
                connection.setRequestProperty("X-Csh-Code-Id", builder.codeId == null ? "" : builder.codeId);
            }
            // The IP list header needs both the switch on and a non-null list.
            if (builder.ipListEnabled && builder.ipList != null) {
                connection.setRequestProperty("X-Csh-Ip-List", builder.ipList);
            }
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", builder.body != null ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    // A POST with a body writes the body; otherwise it writes the params form, the
                    // same string a GET would put in the query.
                    out.write((builder.body != null ? builder.body : encode(builder.params)).getBytes(StandardCharsets.UTF_8));
                }
            }
            status = connection.getResponseCode();
            // Statuses of 400 and up are read from the error stream and still go to onResponse,
            // not onFailure, so callers must check the status themselves.
            body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            connection.disconnect();
        } catch (IOException e) {
            // Only an IOException, including a connect or read timeout after 10 s, counts as
            // failure; the callback gets this Request, on which retry can be called.
            MAIN.post(() -> {
                if (callback != null) {
                    callback.onFailure(this, e.toString());
                }
            });
            return;
        }
        MAIN.post(() -> {
            if (callback != null) {
                callback.onResponse(this, status, body);
            }
        });
    }

    /**
     * Joins entries as key=value with "&" in the map's iteration order, URL-encoding both parts in
     * UTF-8; values go through String.valueOf and spaces become "+". Example: {q="a b", n=2} gives
     * "q=a+b&n=2"; a null or empty map gives "".
     */
    private static String encode(Map<String, Object> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * A null stream, which getErrorStream can return, reads as "". The body is gathered in 4 KB
     * chunks and decoded as UTF-8 only at the end, so a multi-byte character split across chunks
     * still decodes right.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * Defaults to GET, no params and a non-plain request; each setter returns the builder for
     * chaining. The Request keeps this builder itself, so changing the builder after build changes
     * later runs of that Request.
     */
    public static class Builder {
        private final String url;
        private String method = "GET";
        private Map<String, Object> params;
        private String codeId;
        private boolean plainRequest;
        private String ipList;
        private boolean ipListEnabled;
        private String body;

        public Builder(String url) {
            this.url = url;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder params(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public Builder codeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder plainRequest(boolean plainRequest) {
            this.plainRequest = plainRequest;
            return this;
        }

        public Builder ipList(String ipList) {
            this.ipList = ipList;
            return this;
        }

        public Builder ipListEnabled(boolean ipListEnabled) {
            this.ipListEnabled = ipListEnabled;
            return this;
        }

        public Builder body(String body) {
            this.body = body;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
