/*
 * Envelope for the history sync answer: one page of history and the page count.
 */
package com.zalratec.vmnovel.data.entity

class HistoryResp : BaseBean() {
    var result: HistoryResult? = null

    class HistoryResult {
        var list: List<History>? = null
        var total_page: Int = 0
    }
}
