/*
 * Fills one book cell from a BookItemVM: the cover through ImgLoader, and the name and author from
 * the item's Books.Book. A tap on the whole cell runs the item's click command without throttling.
 * ItScTopicBinding extends this class and calls this bind before filling its own fields.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.data.entity.Books;
import com.zalratec.vmnovel.ui.commonvm.BookItemVM;
import com.zalratec.vmnovel.utils.imgloader.ImgLoader;

import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

/** Binding of res/layout/it_book_mode_2.xml, a BookItemVM as a grid cell (and the base of the list row's binding). */
public class ItBookMode2Binding extends BaseBinding {
    @NonNull public final ImageView ivCover;
    @NonNull public final TextView tvName;
    @NonNull public final TextView tvAuthor;

    public ItBookMode2Binding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        ivCover = root.findViewById(R.id.ivCover);
        tvName = root.findViewById(R.id.tvName);
        tvAuthor = root.findViewById(R.id.tvAuthor);
    }

    @Override
    protected void bind(@Nullable Object viewModel) {
        BookItemVM item = (BookItemVM) viewModel;
        Books.Book book = item.getBook();
        ImgLoader.INSTANCE.loadBookCover(ivCover, book.getBook_cover());
        tvName.setText(book.getBook_name());
        tvAuthor.setText(book.getAuthor());
        // Grid mode hides the author with GONE, freeing its space, and list mode shows it, so one
        // binding serves both layouts.
        tvAuthor.setVisibility(item.isGridMode() ? View.GONE : View.VISIBLE);
        // The root is the tap target, so a tap anywhere on the cell counts; false lets every tap
        // through.
        ViewAdapter.onClickCommand(getRoot(), item.getItemClick(), false);
    }
}
