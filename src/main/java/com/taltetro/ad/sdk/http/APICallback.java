package com.taltetro.ad.sdk.http;

import com.taltetro.ad.sdk.http.bean.BaseResponse;
import com.taltetro.ad.sdk.http.net.Request;
import com.taltetro.ad.sdk.http.net.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/** The answer to one ad server call; each caller overrides what it needs. */
public abstract class APICallback<T extends BaseResponse> {
    /** Success, with the raw body as it came; hands the answer on to onResponse. */
    public void onSuccess(String body, T response) {
        onResponse(response);
    }

    public void onResponse(T response) {
    }

    public void onAdFailure(int code, String message) {
    }

    /**
     * A failed call: no answer or an HTTP error (networkError, code = HTTP status or -1), or the
     * server's own failure code. Hands it on to onAdFailure; callers that retry override this.
     */
    public void updateFailResponse(int code, String message, Request request, boolean networkError) {
        onAdFailure(code, message);
    }

    /** Turns a Request's outcome into the callback's: parses the body and checks its code. */
    public abstract static class CallbackAdapter<T extends BaseResponse> implements RequestCallback {
        private final APICallback<T> callback;

        public CallbackAdapter(APICallback<T> callback) {
            this.callback = callback;
        }

        protected abstract T parseResponse(JSONObject body);

        @Override
        public void onResponse(Request request, int status, String body) {
            if (callback == null) {
                return;
            }
            if (status < 200 || status >= 300) {
                callback.updateFailResponse(status, "HTTP " + status, request, true);
                return;
            }
            T response;
            try {
                response = parseResponse(new JSONObject(body));
            } catch (JSONException e) {
                callback.updateFailResponse(0, "not JSON: " + e.getMessage(), request, false);
                return;
            }
            if (response != null && response.isSuccess()) {
                callback.onSuccess(body, response);
            } else {
                callback.updateFailResponse(response != null ? response.getCode() : 0, response != null ? response.getMessage() : "", request, false);
            }
        }

        @Override
        public void onFailure(Request request, String message) {
            if (callback != null) {
                callback.updateFailResponse(-1, message, request, true);
            }
        }
    }
}
