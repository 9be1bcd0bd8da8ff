/*
 * Fetches the strategies of all slots with one GET and, for each code id under data, saves the
 * strategy JSON through AdRequestHelper and records its version in AdStrategy. The optional
 * Runnable runs on success and on failure alike, so a caller can wait for the load to end either
 * way.
 */
package com.taltetro.ad.sdk.http.strategyrequest;

import android.content.Context;

import com.taltetro.ad.sdk.config.AdStrategy;
import com.taltetro.ad.sdk.http.APICallback;
import com.taltetro.ad.sdk.http.AdRequestHelper;
import com.taltetro.ad.sdk.http.Urls;
import com.taltetro.ad.sdk.http.bean.AdResponse;
import com.taltetro.ad.sdk.http.bean.RequestParams;
import com.taltetro.ad.sdk.util.CshLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** Loads the show strategy of every slot of the app ({data: {codeId: strategy}}) and keeps each. */
public final class StrategyLoader {
    private StrategyLoader() {
    }

    public static void load(Context context) {
        load(context, null);
    }

    /** The same, then runs done on the main thread, loaded or not. */
    public static void load(final Context context, final Runnable done) {
        // The parsed AdResponse goes unread in onSuccess; the raw body is parsed again here to
        // walk the keys of data.
        AdRequestHelper.getRequest(Urls.URL.getStrategyUrl(), new RequestParams(context), new APICallback.CallbackAdapter<AdResponse>(new APICallback<AdResponse>() {
            @Override
            public void onSuccess(String body, AdResponse response) {
                try {
                    // getJSONObject throws when data is missing or not an object; the catch then
                    // skips every save, yet done still runs below.
                    JSONObject slots = new JSONObject(body).getJSONObject("data");
                    for (Iterator<String> it = slots.keys(); it.hasNext(); ) {
                        String codeId = it.next();
                        // A slot whose value is not an object throws here and ends the loop, so
                        // slots after it are not saved while those before it stay saved.
                        JSONObject strategy = slots.getJSONObject(codeId);
                        // The strategy is saved before its version is recorded; a strategy without
                        // "version" records "".
                        AdRequestHelper.saveAdStrategy(context, codeId, strategy.toString());
                        AdStrategy.setStrategy(codeId, strategy.optString("version"));
                    }
                } catch (JSONException e) {
                    CshLogger.e("StrategyLoader", e.toString());
                }
                if (done != null) {
                    done.run();
                }
            }

            @Override
            public void onAdFailure(int code, String message) {
                if (done != null) {
                    done.run();
                }
            }
        }) {
            @Override
            protected AdResponse parseResponse(JSONObject json) {
                return AdResponse.parse(json);
            }
        });
    }
}
