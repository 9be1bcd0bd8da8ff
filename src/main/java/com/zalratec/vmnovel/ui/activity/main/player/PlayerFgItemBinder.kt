/*
 * Chooses the layout each list item is bound with for the data-binding adapter. Both branches set
 * variable id 2 and it_sc_topic, so every item, whatever its type, uses that layout.
 */
package com.zalratec.vmnovel.ui.activity.main.player

import com.zalratec.vmnovel.R

import me.goldze.mvvmhabit.base.MultiItemViewModel
import me.tatarka.bindingcollectionadapter2.ItemBinding
import me.tatarka.bindingcollectionadapter2.OnItemBind

object PlayerFgItemBinder : OnItemBind<MultiItemViewModel<*>> {
    override fun onItemBind(itemBinding: ItemBinding<*>, position: Int, item: MultiItemViewModel<*>) {
        when (item.itemType) {
            "Topic" -> {
                itemBinding.set(2, R.layout.it_sc_topic)
            }
            else -> {
                itemBinding.set(2, R.layout.it_sc_topic)
            }
        }
    }
}
