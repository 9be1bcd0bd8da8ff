package com.taltetro.ad.sdk.http.bean;

/** A tracker's answer, whose body is never read. */
public class ThirdResponse {
}
