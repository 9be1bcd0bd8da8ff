/*
 * Envelope for a VIP order, holding its order number and payment URL.
 */
package com.zalratec.vmnovel.data.entity

class PayResp : BaseBean() {
    var result: PayResult? = null

    class PayResult {
        var order_number: String? = null
        var pay_url: String? = null
    }
}
