package com.zalratec.vmnovel.ui.commonvm

import android.view.View
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.base.MultiItemViewModel
import me.goldze.mvvmhabit.binding.command.BindingCommand
import me.goldze.mvvmhabit.binding.command.BindingConsumer

/**
 * A book as a list row (it_sc_topic) or a grid cell (it_book_mode_2). With the click action "detail" a tap
 * opens the book's detail page, [tag] telling where it was opened from.
 */
class BookItemVM(viewModel: BaseViewModel<*>, val book: Books.Book, val tag: String) :
    MultiItemViewModel<BaseViewModel<*>>(viewModel) {
    private var clickAction = ""
    private var gridMode = false

    fun setClickAction(action: String) {
        clickAction = action
    }

    /** A grid cell shows the cover and the name only. */
    fun setGridMode(grid: Boolean) {
        gridMode = grid
    }

    fun isGridMode() = gridMode

    val itemClick = BindingCommand(BindingConsumer<View> {
        if (clickAction == "detail") DetailAt.start(it.context, book.book_id, tag, book.is_player)
    })
}
