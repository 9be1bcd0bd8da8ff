package com.zalratec.vmnovel.data.entity

/** The server's app config ("sys init"). */
class SysInitBean {
    var sys_conf: SysConf? = null
    /** Ad positions shown by the app itself, e.g. "6" = the invite banner. */
    var pos_info: Map<String, AdBean>? = null
    /** Screen templates by name: tmp_home_tab, tmp_book_rack, tmp_rank, … */
    var tmp_info: Map<String, String>? = null
    /** Ad merchant table: position -> merchant -> code id ("app_id" holds the SDK app ids). */
    var ad_info: Map<String, Map<String, String>>? = null

    class SysConf {
        /** 0 = don't preload feed ads. */
        var feedad_preload_switch: Int = 1
        var qq_valid_number: String? = null
        /** Seconds of ad-free reading after the second launch. */
        var read_start_ad_time: Int? = null
        /** 4 hides logout. */
        var app_pay_type: Int? = null
    }
}
