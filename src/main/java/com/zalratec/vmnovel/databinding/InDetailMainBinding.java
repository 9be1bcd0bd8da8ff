/*
 * Keeps the detail page's title bars, refresh layout and content list as fields. A package-private
 * bind fed the DetailViewModel wires the back, home, catalog and read taps to commands and feeds
 * the content rows to the library adapter. Only the read button's command is throttled; back, home
 * and catalog pass every tap through. Views such as divider, contentLayout and rlTitle2 are found,
 * but bind sets nothing on them.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.detail.DetailViewModel;

import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;

/** Binding of res/layout/in_detail_main.xml, the page part of at_detail: title bars, the page's rows and the read bar. */
public class InDetailMainBinding extends BaseBinding {
    @NonNull public final View rootLayout;
    @NonNull public final View rlTitle;
    @NonNull public final ImageView ivBack;
    @NonNull public final View titleHome;
    @NonNull public final View divider;
    @NonNull public final View contentLayout;
    @NonNull public final SmartRefreshLayout refreshLayout;
    @NonNull public final RecyclerView rvContent;
    @NonNull public final View rlTitle2;

    public InDetailMainBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        rootLayout = root;
        rlTitle = root.findViewById(R.id.rlTitle);
        ivBack = root.findViewById(R.id.ivBack);
        titleHome = root.findViewById(R.id.titleHome);
        divider = root.findViewById(R.id.divider);
        contentLayout = root.findViewById(R.id.contentLayout);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        rvContent = root.findViewById(R.id.rvContent);
        rlTitle2 = root.findViewById(R.id.rlTitle2);
    }

    void bind(DetailViewModel vm) {
        ViewAdapter.onClickCommand(ivBack, vm.getOnBackCommand(), false);
        ViewAdapter.onClickCommand(titleHome, vm.getOnHomeCommand(), false);
        // The catalog and read buttons aren't fields, so each bind looks them up under the root.
        ViewAdapter.onClickCommand(getRoot().findViewById(R.id.tvCatalog), vm.getOnCatalogCommand(), false);
        // true throttles quick repeat taps, so a fast double press on read runs the command once.
        ViewAdapter.onClickCommand(getRoot().findViewById(R.id.tvRead), vm.getOnReadCommand(), true);
        // The layout manager is set before the adapter, so the list can lay out rows as soon as
        // they arrive; each bind installs a new vertical one.
        rvContent.setLayoutManager(new LinearLayoutManager(rvContent.getContext()));
        // Rows come from getItems through getItemBinding; the nulls leave the adapter, ids, holder
        // factory and diff settings to the library's defaults.
        BindingRecyclerViewAdapters.setAdapter(rvContent, vm.getItemBinding(), vm.getItems(), null, null, null, null);
    }
}
