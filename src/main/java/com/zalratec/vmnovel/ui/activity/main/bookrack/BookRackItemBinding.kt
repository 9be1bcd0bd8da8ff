/*
 * Picks the layout for each book rack entry from its itemType string, and every matched type binds
 * to variable id 2. Some layouts also depend on the dark theme check or on the
 * FunUtils.tmp_book_rack style value, so one item type can give different cells.
 */
package com.zalratec.vmnovel.ui.activity.main.bookrack

import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.utils.FunUtils
import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.base.MultiItemViewModel
import me.tatarka.bindingcollectionadapter2.ItemBinding
import me.tatarka.bindingcollectionadapter2.OnItemBind

object BookRackItemBinding : OnItemBind<MultiItemViewModel<BaseViewModel<*>>> {

    override fun onItemBind(itemBinding: ItemBinding<Any>, position: Int, item: MultiItemViewModel<BaseViewModel<*>>) {
        // There is no else branch, so an itemType outside these eight strings leaves itemBinding
        // unchanged by this call.
        when (item.itemType) {
            "banner" -> {
                // 广告跑马灯
                itemBinding.set(2, R.layout.it_book_rack3_header)
            }
            "list" -> {
                // 列表普通书
                if (FunUtils.isDarkTheme())
                    // The dark theme gets its own list layout, and the check runs on every bind.
                    itemBinding.set(2, R.layout.it_bookrack_list_4)
                else
                    itemBinding.set(2, R.layout.it_bookrack_list)
            }
            "grid" -> {
                // 网格普通书
                if (FunUtils.tmp_book_rack == "1" || FunUtils.tmp_book_rack == "3") {
                    // Rack styles "1" and "3" share this grid layout; any other value, such as
                    // "2", uses it_bookrack_grid_2.
                    itemBinding.set(2, R.layout.it_bookrack_grid)
                } else {
                    itemBinding.set(2, R.layout.it_bookrack_grid_2)
                }
            }
            "ad_inner_list" -> {
                // 列表内插广告
                itemBinding.set(2, R.layout.it_bookrack_list_inner_ad)
            }
            "ad_inner_grid" -> {
                // 网格内插广告
                if (FunUtils.tmp_book_rack == "1" || FunUtils.tmp_book_rack == "3") {
                    // This follows the same split as grid books, so inner ads match the
                    // surrounding grid cells for each rack style.
                    itemBinding.set(2, R.layout.it_bookrack_grid_inner_ad)
                } else {
                    itemBinding.set(2, R.layout.it_bookrack_grid_inner_ad_2)
                }
            }
            "ad_list" -> {
                // 列表 底部广告
                itemBinding.set(2, R.layout.it_bookrack_list_ad)
            }
            "gdt_ad_list" -> {
                // 列表 底部广告
                itemBinding.set(2, R.layout.it_gdt_ad_container)
            }
            "ad_grid" -> {
                // 网格 底部广告
                if (FunUtils.tmp_book_rack == "1")
                    // Unlike the other grid cases, only style "1" gets this layout, and style "3"
                    // falls through to it_bookrack_grid_ad2 along with every other value.
                    itemBinding.set(2, R.layout.it_bookrack_grid_ad)
                else
                    itemBinding.set(2, R.layout.it_bookrack_grid_ad2)
            }
        }
    }
}
