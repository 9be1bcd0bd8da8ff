/*
 * Click handler that opens the detail screen for one book, launched from the activity of the list
 * adapter it was created with.
 */
package com.zalratec.vmnovel.ui.activity.main.bookcity

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.ui.activity.detail.DetailAt

internal class BookInfo4FourthClickListener(val book: Books.Book, val adp: BookCityItemAdp, val holder: BaseViewHolder) : View.OnClickListener {
    // Opens the detail page of the clicked book
    override fun onClick(v: View) {
        // Only the book's id is passed along, and the adapter's activity serves as the launching
        // context.
        DetailAt.start(adp.activity, book.book_id)
    }
}
