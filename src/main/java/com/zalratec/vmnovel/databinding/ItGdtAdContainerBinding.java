package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zalratec.vmnovel.ui.commonvm.GDTItemVM;

import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

/** Binding of the SDK feed-ad rows (it_gdt_ad_container, it_bookrack_list_ad, it_bookrack_grid_ad(2)): the ad goes in the root. */
public class ItGdtAdContainerBinding extends BaseBinding {
    public ItGdtAdContainerBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
    }

    @Override
    protected void bind(@Nullable Object viewModel) {
        ViewAdapter.replyCurrentView(getRoot(), ((GDTItemVM) viewModel).getCurrentView());
    }
}
