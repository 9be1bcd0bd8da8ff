/*
 * Holds the player list screen's title bar, refresh layout, list and empty/error panel. In bind it
 * gives the list to a library binding adapter fed by a PlayerFgViewModel. The root must be a
 * ViewGroup, because the constructor casts it to one for the layout field.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.main.player.PlayerFgViewModel;
import com.zalratec.vmnovel.ui.commonViews.TitleView;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;

/** Binding of res/layout/fg_player.xml (PlayerFg): the audiobook list is the view model's observableList. */
public class FgPlayerBinding extends BaseBinding {
    @NonNull public final ViewGroup layout;
    @NonNull public final TitleView titleBar;
    @NonNull public final SmartRefreshLayout refreshLayout;
    @NonNull public final RecyclerView mRecyclerView;
    @NonNull public final VwNetErrorBinding layoutNoData;

    public FgPlayerBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        // Casting the root itself, not a child, makes layout the inflated root; a root that isn't
        // a ViewGroup throws ClassCastException here.
        layout = (ViewGroup) root;
        titleBar = root.findViewById(R.id.titleBar);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        mRecyclerView = root.findViewById(R.id.mRecyclerView);
        layoutNoData = new VwNetErrorBinding(component, root.findViewById(R.id.layoutNoData));
    }

    @Override
    protected void bind(@Nullable Object viewModel) {
        PlayerFgViewModel vm = (PlayerFgViewModel) viewModel;
        // The nulls leave the adapter, ids, holder factory and diff settings to the library; bind
        // sets nothing on the title bar or the refresh layout.
        BindingRecyclerViewAdapters.setAdapter(mRecyclerView, vm.getItemBinding(), vm.getObservableList(), null, null, null, null);
    }
}
