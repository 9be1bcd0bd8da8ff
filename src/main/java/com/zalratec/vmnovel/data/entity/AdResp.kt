/*
 * Adds a single AdBean result to the BaseBean response envelope.
 */
package com.zalratec.vmnovel.data.entity

class AdResp : BaseBean() {
    var result: AdBean? = null
}
