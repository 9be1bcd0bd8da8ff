package com.zalratec.vmnovel.ui.activity.main.bookrack

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.FgBookRackBinding
import me.goldze.mvvmhabit.base.BaseFg

/** The shelf tab, as a grid of covers. */
open class BookRackFg : BaseFg<FgBookRackBinding, BookRackVM>() {
    open val listMode = false
    open val withBanner = false

    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = R.layout.fg_book_rack

    override fun initVariableId() = 2

    override fun initData() {
        viewModel.listMode = listMode
        viewModel.withBanner = withBanner
        binding.rvBooks.layoutManager = if (listMode) LinearLayoutManager(context) else GridLayoutManager(context, 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // books and inner ads take a cell, the banner and feed ads a whole row
                override fun getSpanSize(position: Int) =
                    if (viewModel.observableList[position].itemType in listOf("grid", "ad_inner_grid")) 1 else 3
            }
        }
        viewModel.loadShelf()
    }
}

/** The shelf as a list. */
class BookRack2Fg : BookRackFg() {
    override val listMode = true
}

/** The shelf grid under the rotating banner row. */
class BookRack3Fg : BookRackFg() {
    override val withBanner = true
}

/** The shelf list of home layout "4" (dark rows with the dark template). */
class BookRack4Fg : BookRackFg() {
    override val listMode = true
}
