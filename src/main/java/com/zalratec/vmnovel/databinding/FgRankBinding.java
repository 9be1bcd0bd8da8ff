/*
 * Binds the rank list screen. The constructor keeps the root, the list and a nested
 * VwNetErrorBinding for the empty/error panel. bind hands a RankViewModel's item binding and list
 * to the library adapter.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.main.rank.RankViewModel;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;

/** Binding of res/layout/fg_rank.xml (RankFg, Rank2Fg): the list is the view model's observableList. */
public class FgRankBinding extends BaseBinding {
    @NonNull public final View rankLayout;
    @NonNull public final RecyclerView recyclerView;
    @NonNull public final VwNetErrorBinding layoutNoData;

    public FgRankBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        rankLayout = root;
        recyclerView = root.findViewById(R.id.recyclerView);
        layoutNoData = new VwNetErrorBinding(component, root.findViewById(R.id.layoutNoData));
    }

    @Override
    protected void bind(@Nullable Object viewModel) {
        // The unchecked cast throws ClassCastException for any view model that isn't a
        // RankViewModel, so only that type may be bound.
        RankViewModel vm = (RankViewModel) viewModel;
        BindingRecyclerViewAdapters.setAdapter(recyclerView, vm.getItemBinding(), vm.getObservableList(), null, null, null, null);
    }
}
