/*
 * Envelope for BookApi.getChannel, holding the user's and the default channel lists.
 */
package com.zalratec.vmnovel.data.entity

class MyChannelResp : BaseBean() {
    var result: NavInfo? = null
}
