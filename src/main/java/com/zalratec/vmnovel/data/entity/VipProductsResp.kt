/*
 * Envelope listing the VIP products on sale; the product_id is what BookApi.pay sends.
 */
package com.zalratec.vmnovel.data.entity

class VipProductsResp : BaseBean() {
    var result: List<VipProduct>? = null

    class VipProduct {
        var product_id: Int = 0
        var product_name: String? = null
        var price: String? = null
        var days: Int = 0
    }
}
