package com.taltetro.ad.sdk.http.net;

/** What a Request reports, on the main thread. */
public interface RequestCallback {
    /** The server answered, with any HTTP status. */
    void onResponse(Request request, int status, String body);

    /** No answer: the connection failed. */
    void onFailure(Request request, String message);
}
