package com.zalratec.vmnovel.data.entity

/**
 * The server's envelope. On the wire only [code], [message] and the encrypted [data] are set;
 * EasySubscriber decodes [data] into the whole response, whose subclass adds `result`.
 */
open class BaseBean {
    var code: Int = 0
    var message: String? = null
    var data: String? = null
}
