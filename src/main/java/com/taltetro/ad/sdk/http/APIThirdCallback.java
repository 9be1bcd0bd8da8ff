/*
 * Turns a tracker call's outcome into callbacks. CallbackAdapter sends a non-2xx status (code =
 * that status) and a transport failure (code -1) to updateFailResponse, and parses a 2xx body
 * before passing it to onResponse. With anyBody set, a body that is not JSON still succeeds, with
 * a null response. updateFailResponse forwards to onAdFailure, and subclasses override whichever
 * they need.
 */
package com.taltetro.ad.sdk.http;

import com.taltetro.ad.sdk.http.net.Request;
import com.taltetro.ad.sdk.http.net.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/** The answer to a call to another party's URL (a tracker): only success or failure matters. */
public abstract class APIThirdCallback<T> {
    public void onResponse(T response) {
    }

    public void onAdFailure(int code, String message) {
    }

    public void updateFailResponse(int code, String message, Request request) {
        onAdFailure(code, message);
    }

    public abstract static class CallbackAdapter<T> implements RequestCallback {
        private final APIThirdCallback<T> callback;
        private final boolean anyBody;

        /** anyBody: any 2xx answer succeeds, JSON or not; else the body must be JSON. */
        public CallbackAdapter(APIThirdCallback<T> callback, boolean anyBody) {
            this.callback = callback;
            this.anyBody = anyBody;
        }

        protected abstract T parseResponse(JSONObject body);

        @Override
        public void onResponse(Request request, int status, String body) {
            if (status < 200 || status >= 300) {
                callback.updateFailResponse(status, "HTTP " + status, request);
                return;
            }
            // Stays null when the body is not JSON and anyBody lets it through, so onResponse must
            // accept null.
            T response = null;
            try {
                response = parseResponse(new JSONObject(body));
            } catch (JSONException e) {
                if (!anyBody) {
                    callback.updateFailResponse(0, "not JSON", request);
                    return;
                }
            }
            callback.onResponse(response);
        }

        @Override
        public void onFailure(Request request, String message) {
            // -1 marks a call that got no answer at all, apart from any HTTP status.
            callback.updateFailResponse(-1, message, request);
        }
    }
}
