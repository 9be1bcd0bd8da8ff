/*
 * Holds only constants and cannot be instantiated. Code that builds reports reads its key strings
 * and codes from here, as FullView.onExposure does with EVENT_EXPOSURE.
 */
package com.taltetro.ad.sdk.util;

/**
 * Names and codes shared with the ad server: the keys of the encrypted report JSON, its action and
 * event codes, the reward types and the download folders.
 */
public final class ParamKeys {
    /**
     * Each string is the literal JSON field name in snake_case: changing a value changes what is
     * sent, while renaming the constant does not.
     */
    public static final String KEY_ACTION = "action";
    public static final String KEY_SUB_URL = "sub_url";
    public static final String KEY_MAC = "mac";
    public static final String KEY_CONNECTION_TYPE = "connection_type";
    public static final String KEY_CHECK_ABNORMAL = "check_abnormal";
    public static final String KEY_VALIDATE_STATUS = "validate_status";
    public static final String KEY_AD_INTERACT_TYPE = "ad_interact_type";
    public static final String KEY_TEMPLATE_ID = "template_id";
    public static final String KEY_AD_STYLE = "ad_style";
    public static final String KEY_ERR_MSG = "err_msg";
    public static final String KEY_EVENT_TYPE = "event_type";
    public static final String KEY_URL = "url";
    public static final String KEY_SUCCESS = "success";
    public static final String KEY_EXTRA_INFO = "extra_info";
    public static final String KEY_REQ_ID = "req_id";
    public static final String KEY_ANDROID_ID = "android_id";
    public static final String KEY_OS_TYPE = "os_type";
    public static final String KEY_OS_VERSION = "os_version";
    public static final String KEY_SCREEN_WIDTH = "screen_width";
    public static final String KEY_SCREEN_HEIGHT = "screen_height";
    public static final String KEY_ORIENTATION = "orientation";
    public static final String KEY_VALUE = "value";
    public static final String KEY_SELF_DEFINE = "self_define";
    public static final String KEY_VENDOR = "vendor";
    public static final String KEY_MODEL = "model";

    /** Report actions (KEY_ACTION). */
    public static final int ACTION_AD_EVENT = 1;
    /**
     * Action codes run 1 to 3, event codes 1 to 4 and reward types 1 to 3; these are separate
     * ranges, so the same number means different things under different keys.
     */
    public static final int ACTION_AD_STATUS = 2;
    public static final int ACTION_APP_OPEN = 3;

    /** Ad events (KEY_EVENT_TYPE). */
    public static final int EVENT_SHOW = 1;
    public static final int EVENT_CLICK = 2;
    public static final int EVENT_EXPOSURE = 3;
    public static final int EVENT_FAIL = 4;

    /** Reward callback types. */
    public static final int REWARD_TYPE_COMPLETE = 1;
    public static final int REWARD_TYPE_DOWNLOAD = 2;
    public static final int REWARD_TYPE_VERIFY = 3;

    /**
     * These are subfolder names of the kind FileUtils.getDirPath takes, which it places in the
     * app's external files folder or, without one, its internal files folder.
     */
    public static final String APK_DIR = "csh_apk";
    public static final String VIDEO_DIR = "csh_video";

    private ParamKeys() {
    }
}
