package com.zalratec.vmnovel.ui.activity.main.bookrack

import android.view.ViewGroup
import android.widget.ImageView
import com.zalratec.vmnovel.utils.manager.AdManagerGDT

/** Loads the GDT banner of the shelf's banner row into [viewGroup]; with none, [vm] shows its next banner. */
class SjBannerLoader(val vm: BookRackVM, val viewGroup: ViewGroup, val view: ImageView) {
    fun load() = AdManagerGDT.loadBanner(viewGroup, "2", 60, SjBannerPostCallback(this))
}
