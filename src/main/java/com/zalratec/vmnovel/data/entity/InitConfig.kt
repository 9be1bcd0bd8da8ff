/*
 * The config answer's body, which holds the channel navigation info.
 */
package com.zalratec.vmnovel.data.entity

class InitConfig {
    var nav_info: NavInfo? = null
}
