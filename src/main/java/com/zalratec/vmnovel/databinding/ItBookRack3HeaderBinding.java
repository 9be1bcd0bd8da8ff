/*
 * Holds no view fields. bind passes the row's root view to the SjBannerItemVM's currentView
 * command, which receives the view itself so the view model can work on it directly.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zalratec.vmnovel.ui.activity.main.bookrack.SjBannerItemVM;

import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

/** Binding of res/layout/it_book_rack3_header.xml, the shelf's banner row. */
public class ItBookRack3HeaderBinding extends BaseBinding {
    public ItBookRack3HeaderBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
    }

    @Override
    protected void bind(@Nullable Object viewModel) {
        ViewAdapter.replyCurrentView(getRoot(), ((SjBannerItemVM) viewModel).getCurrentView());
    }
}
