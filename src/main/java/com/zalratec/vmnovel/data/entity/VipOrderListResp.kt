/*
 * Envelope listing the user's VIP orders from BookApi.orderList, each with its product, price,
 * payment method, status and creation time.
 */
package com.zalratec.vmnovel.data.entity

class VipOrderListResp : BaseBean() {
    var result: List<ResultBean>? = null

    class ResultBean {
        /** Epoch seconds. */
        var create_time: Long = 0
        /** 1 paying, 2 paid, 3 failed. */
        var status: Int = 0
        var product_name: String? = null
        var price: String? = null
        var pay_name: String? = null
        var order_number: String? = null
    }
}
