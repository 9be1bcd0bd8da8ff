/*
 * Shows a rank title row whose root is itself the TextView. bind sets its text from the
 * RankTitleItemVM's title and attaches the item's click command without throttling.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zalratec.vmnovel.ui.activity.main.rank.RankViewModel;

import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

/** Binding of res/layout/it_rank_title.xml, a rank block's title in the grid (RankTitleItemVM). */
public class ItRankTitleBinding extends BaseBinding {
    @NonNull public final TextView tvTitle;

    public ItRankTitleBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        // The layout's root must be a TextView, or construction throws ClassCastException.
        tvTitle = (TextView) root;
    }

    @Override
    protected void bind(@Nullable Object viewModel) {
        RankViewModel.RankTitleItemVM item = (RankViewModel.RankTitleItemVM) viewModel;
        // The title's current value is read once, so later changes don't reach the view unless
        // bind runs again.
        tvTitle.setText(item.getTitle().getValue());
        ViewAdapter.onClickCommand(tvTitle, item.getItemClick(), false);
    }
}
