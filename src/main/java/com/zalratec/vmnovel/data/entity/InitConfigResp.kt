/*
 * Envelope whose result is the config that BookApi.getInitConfig returns.
 */
package com.zalratec.vmnovel.data.entity

class InitConfigResp : BaseBean() {
    var result: InitConfig? = null
}
