package com.zalratec.vmnovel.data.entity

import java.io.Serializable

class BlockBean : Serializable {
    var block_id: Int = 0
    var block_name: String = ""
    var book_list: List<Books.Book>? = null
    var checked: Boolean = false
    /** The book-city row it shows as: 1 a banner, 2 / 3 / 4 books a row, 5 a hot-search tab. */
    var style: Int = 0
    /** "|"-separated names and ids of the block's sub-blocks. */
    var sub_block_names: String = ""
    var sub_block_ids: String = ""
}
