/*
 * Click handler that starts the book's detail screen with the adapter's activity and the book_id
 * fixed when the listener was built.
 */
package com.zalratec.vmnovel.ui.activity.main.bookcity

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.ui.activity.detail.DetailAt

class BookInfo2SecondClickListener(val book: Books.Book, val adp: BookCityItemAdp, val holder: BaseViewHolder, val entity: BookCityResultEntity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Book and adapter are captured at creation, so rebinding needs a new listener.
        DetailAt.start(adp.activity, book.book_id)
    }
}
