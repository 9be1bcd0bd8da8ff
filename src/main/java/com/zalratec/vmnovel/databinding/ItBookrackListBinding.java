/*
 * Fills one shelf book row from a BookRackBookVM: the name, the cover through ImgLoader and a
 * new-content marker. A throttled tap on the whole row runs the item's click command. The same
 * binding serves the list and grid row layouts, so each of them needs the ivCover, tvName and
 * tvNew ids.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.main.bookrack.BookRackBookVM;
import com.zalratec.vmnovel.utils.imgloader.ImgLoader;

import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

/** Binding of the shelf's book rows: it_bookrack_list, it_bookrack_list_4, it_bookrack_grid, it_bookrack_grid_2. */
public class ItBookrackListBinding extends BaseBinding {
    @NonNull public final ImageView ivCover;
    @NonNull public final TextView tvName;
    @NonNull public final View tvNew;

    public ItBookrackListBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        ivCover = root.findViewById(R.id.ivCover);
        tvName = root.findViewById(R.id.tvName);
        tvNew = root.findViewById(R.id.tvNew);
    }

    @Override
    protected void bind(@Nullable Object viewModel) {
        BookRackBookVM item = (BookRackBookVM) viewModel;
        tvName.setText(item.getBook().getBook_name());
        ImgLoader.INSTANCE.loadBookCover(ivCover, item.getBook().getBook_cover());
        // Only a has_new value of 1 shows the marker; 0 or any other value hides it with GONE,
        // which also drops its space.
        tvNew.setVisibility(item.getBook().getHas_new() == 1 ? View.VISIBLE : View.GONE);
        ViewAdapter.onClickCommand(getRoot(), item.getItemClick(), true);
    }
}
