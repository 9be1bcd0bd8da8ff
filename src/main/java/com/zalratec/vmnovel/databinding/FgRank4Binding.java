package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.main.rank.RankViewModel;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;

/**
 * Binding of res/layout/fg_rank_4.xml (Rank4Fg, the rank pages with gender tabs and the classify page). Under a
 * RankViewModel the list starts as its observableList (the tmp_rank "1" / "2" rows); the pages that show blocks
 * through their own adapter replace it.
 */
public class FgRank4Binding extends BaseBinding {
    @NonNull public final View llGender;
    @NonNull public final TextView tvBoy;
    @NonNull public final TextView tvGirl;
    @NonNull public final RecyclerView rvRank;
    @NonNull public final VwNetErrorBinding layoutNoData;

    public FgRank4Binding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        llGender = root.findViewById(R.id.llGender);
        tvBoy = root.findViewById(R.id.tvBoy);
        tvGirl = root.findViewById(R.id.tvGirl);
        rvRank = root.findViewById(R.id.rvRank);
        layoutNoData = new VwNetErrorBinding(component, root.findViewById(R.id.layoutNoData));
    }

    @Override
    protected void bind(@Nullable Object viewModel) {
        if (!(viewModel instanceof RankViewModel)) return;
        RankViewModel vm = (RankViewModel) viewModel;
        BindingRecyclerViewAdapters.setAdapter(rvRank, vm.getItemBinding(), vm.getObservableList(), null, null, null, null);
    }
}
