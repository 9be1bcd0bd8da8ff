/*
 * Fills one rank block from a RankViewModel.RankItemViewModel. The block name becomes the title,
 * and three covers load through ImgLoader from the item's cover1, cover2 and cover3. A tap on the
 * whole block runs the item's click command without throttling.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.main.rank.RankViewModel;
import com.zalratec.vmnovel.utils.imgloader.ImgLoader;

import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

/** Binding of res/layout/it_rank.xml, a rank block with its first three covers (RankItemViewModel). */
public class ItRankBinding extends BaseBinding {
    @NonNull public final TextView tvTitle;
    @NonNull public final ImageView ivCover1;
    @NonNull public final ImageView ivCover2;
    @NonNull public final ImageView ivCover3;

    public ItRankBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        tvTitle = root.findViewById(R.id.tvTitle);
        ivCover1 = root.findViewById(R.id.ivCover1);
        ivCover2 = root.findViewById(R.id.ivCover2);
        ivCover3 = root.findViewById(R.id.ivCover3);
    }

    @Override
    protected void bind(@Nullable Object viewModel) {
        // The cast is unchecked, so only a RankItemViewModel may reach this bind.
        RankViewModel.RankItemViewModel item = (RankViewModel.RankItemViewModel) viewModel;
        tvTitle.setText(item.getBlock().getBlock_name());
        // The covers come from three separate getters rather than a list, so every bind issues
        // exactly three loads, one per slot.
        ImgLoader.INSTANCE.loadBookCover(ivCover1, item.getCover1());
        ImgLoader.INSTANCE.loadBookCover(ivCover2, item.getCover2());
        ImgLoader.INSTANCE.loadBookCover(ivCover3, item.getCover3());
        ViewAdapter.onClickCommand(getRoot(), item.getItemClick(), false);
    }
}
