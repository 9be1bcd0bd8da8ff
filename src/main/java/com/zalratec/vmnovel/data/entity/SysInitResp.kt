/*
 * Envelope whose result is the app config that BookApi.getSysInit returns.
 */
package com.zalratec.vmnovel.data.entity

class SysInitResp : BaseBean() {
    var result: SysInitBean? = null
}
