/*
 * Opens the detail screen for the captured book on click; unlike the other book listeners, it
 * takes no result entity.
 */
package com.zalratec.vmnovel.ui.activity.main.bookcity

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.ui.activity.detail.DetailAt

class BookInfo4FirstClickListener(val book: Books.Book, val adp: BookCityItemAdp, val holder: BaseViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Passes the adapter's activity and book_id only.
        DetailAt.start(adp.activity, book.book_id)
    }
}
