package com.zalratec.vmnovel.data.entity

import java.io.Serializable

class BlockBean : Serializable {
    var block_id: Int = 0
    var block_name: String = ""
    var book_list: List<Books.Book>? = null
    var checked: Boolean = false
    /** "|"-separated names and ids of the block's sub-blocks. */
    var sub_block_names: String = ""
    var sub_block_ids: String = ""
}
