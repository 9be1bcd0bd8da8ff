/*
 * Fills the detail page's first row from the DetailViewModel's book: the cover through ImgLoader,
 * then the name, author, intro and a chapter-count line. Each view is found under the root by id
 * on every bind.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.data.entity.Books;
import com.zalratec.vmnovel.ui.activity.detail.DetailViewModel;
import com.zalratec.vmnovel.utils.imgloader.ImgLoader;

/** Binding of res/layout/it_detail_header.xml, the detail page's first row: the book of the DetailViewModel. */
public class ItDetailHeaderBinding extends BaseBinding {
    public ItDetailHeaderBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
    }

    @Override
    protected void bind(@Nullable Object viewModel) {
        // The book is read once at bind time, so a later change needs another bind to show. The
        // chapter line wraps the count, so a count of 120 reads 共120章.
        Books.Book book = ((DetailViewModel) viewModel).getBook().get();
        View root = getRoot();
        ImgLoader.INSTANCE.loadBookCover(root.findViewById(R.id.ivCover), book.getBook_cover());
        ((TextView) root.findViewById(R.id.tvBookName)).setText(book.getBook_name());
        ((TextView) root.findViewById(R.id.tvAuthor)).setText(book.getAuthor());
        ((TextView) root.findViewById(R.id.tvIntro)).setText(book.getIntro());
        ((TextView) root.findViewById(R.id.tvChapterCount)).setText("共" + book.getChapter_count() + "章");
    }
}
