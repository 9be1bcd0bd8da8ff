/*
 * Holds the views of the detail page's catalog drawer. A package-private bind that takes the
 * DetailViewModel directly wires the reverse button and the chapter list. This bind has no Object
 * parameter and overrides nothing, so it runs only when code in this package calls it.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.detail.DetailViewModel;

import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;

/** Binding of res/layout/in_detail_catalog.xml, the catalog drawer of at_detail: its header and the chapters. */
public class InDetailCatalogBinding extends BaseBinding {
    @NonNull public final View chapterHeader;
    @NonNull public final View llLayout;
    @NonNull public final RecyclerView rvCatalog;

    public InDetailCatalogBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        chapterHeader = root.findViewById(R.id.chapterHeader);
        llLayout = root.findViewById(R.id.llLayout);
        rvCatalog = root.findViewById(R.id.rvCatalog);
    }

    void bind(DetailViewModel vm) {
        // false turns off click throttling, so every tap on the reverse button reaches the
        // command.
        ViewAdapter.onClickCommand(getRoot().findViewById(R.id.tvReverse), vm.getOnReverseCommand(), false);
        // A RecyclerView lays out nothing without a layout manager; each call sets a fresh
        // vertical LinearLayoutManager, replacing any earlier one.
        rvCatalog.setLayoutManager(new LinearLayoutManager(rvCatalog.getContext()));
        BindingRecyclerViewAdapters.setAdapter(rvCatalog, vm.getChapterBinding(), vm.getChapters(), null, null, null, null);
    }
}
