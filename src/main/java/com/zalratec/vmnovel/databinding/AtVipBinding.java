/*
 * Finds the product list. When a VipVM is set as variable 2, it gives the list a vertical linear
 * layout and an adapter fed by the model's item binding and products. The Vip2, Vip3 and Vip4
 * bindings inherit this bind.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.vip.VipVM;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;

/** Binding of res/layout/at_vip.xml (VipAt): the VIP products of VipVM as rows of it_vip_product. */
public class AtVipBinding extends BaseBinding {
    @NonNull public final RecyclerView rvProducts;

    public AtVipBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        rvProducts = root.findViewById(R.id.rvProducts);
    }

    @Override
    protected void bind(@Nullable Object viewModel) {
        VipVM vm = (VipVM) viewModel;
        // Every bind sets a fresh layout manager, replacing any previous one.
        rvProducts.setLayoutManager(new LinearLayoutManager(rvProducts.getContext()));
        // With a null adapter the library creates its own; the remaining nulls take the library's
        // defaults.
        BindingRecyclerViewAdapters.setAdapter(rvProducts, vm.getItemBinding(), vm.getProducts(), null, null, null, null);
    }
}
