/*
 * Fills one detail row from a DetailItemVM: a title, an optional description and an unthrottled
 * tap on the whole row.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.detail.DetailItemVM;

import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

/** Binding of res/layout/it_detail_row.xml, a DetailItemVM: a related book, a comment or a chapter. */
public class ItDetailRowBinding extends BaseBinding {
    public ItDetailRowBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
    }

    @Override
    protected void bind(@Nullable Object viewModel) {
        DetailItemVM item = (DetailItemVM) viewModel;
        TextView desc = getRoot().findViewById(R.id.tvDesc);
        ((TextView) getRoot().findViewById(R.id.tvTitle)).setText(item.getTitle());
        desc.setText(item.getDesc());
        // Only a null description hides the line; an empty string leaves it VISIBLE with no text.
        desc.setVisibility(item.getDesc() == null ? View.GONE : View.VISIBLE);
        // false turns throttling off, so every tap reaches the command.
        ViewAdapter.onClickCommand(getRoot(), item.getOnClickCommand(), false);
    }
}
