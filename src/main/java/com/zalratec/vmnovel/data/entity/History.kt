package com.zalratec.vmnovel.data.entity

/** A reading-history row; [state_local] is its sync state. */
class History {
    var book_id: Int = 0
    var book_name: String? = null
    var book_cover: String? = null
    var chapter_index: Int = 0
    var chapter_name: String? = null
    /** Epoch milliseconds of the last read. */
    var read_time: Long = 0
    var state_local: Int = STATE_NEW

    companion object {
        const val STATE_SYNCED = 0
        const val STATE_NEW = 1
        const val STATE_DELETED = 2
    }
}
