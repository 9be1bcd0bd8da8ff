/*
 * Extends the book cell binding with an index and an intro. The parent constructor finds the
 * cover, name and author first. bind fills those and the click before setting the two extra fields
 * from the same book.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.commonvm.BookItemVM;

/** Binding of res/layout/it_sc_topic.xml, a BookItemVM as a numbered list row. */
public class ItScTopicBinding extends ItBookMode2Binding {
    @NonNull public final TextView tvIndex;
    @NonNull public final TextView tvIntro;

    public ItScTopicBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root);
        tvIndex = root.findViewById(R.id.tvIndex);
        tvIntro = root.findViewById(R.id.tvIntro);
    }

    @Override
    protected void bind(@Nullable Object viewModel) {
        // Runs first, so the cover, name, author and tap are in place before the two extra texts
        // are set.
        super.bind(viewModel);
        tvIndex.setText(((BookItemVM) viewModel).getBook().getIndex());
        tvIntro.setText(((BookItemVM) viewModel).getBook().getIntro());
    }
}
