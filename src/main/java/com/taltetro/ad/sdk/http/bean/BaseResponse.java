package com.taltetro.ad.sdk.http.bean;

import org.json.JSONObject;

/** The ad server's envelope {code, message, data}; code 0 is success. */
public class BaseResponse {
    private int code = -1;
    private String message = "";

    protected void read(JSONObject json) {
        code = json.optInt("code", -1);
        message = json.optString("message");
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
