/*
 * Holds the shelf screen's views and, in bind, connects them to a BookRackVM. The book list goes
 * to a library binding adapter, and the history, audio history, manage, mine and invite views get
 * throttled click commands. The invite image is also handed to the view model. The constructor
 * only looks views up, so no command is attached until bind runs.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.main.bookrack.BookRackVM;

import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;

/** Binding of res/layout/fg_book_rack.xml (the shelf fragments): the rows, the buttons and the invite banner. */
public class FgBookRackBinding extends BaseBinding {
    @NonNull public final RecyclerView rvBooks;
    @NonNull public final View tvHistory;
    @NonNull public final View tvAudioHistory;
    @NonNull public final View tvManage;
    @NonNull public final View tvMine;
    @NonNull public final ImageView ivInvite;

    public FgBookRackBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        rvBooks = root.findViewById(R.id.rvBooks);
        tvHistory = root.findViewById(R.id.tvHistory);
        tvAudioHistory = root.findViewById(R.id.tvAudioHistory);
        tvManage = root.findViewById(R.id.tvManage);
        tvMine = root.findViewById(R.id.tvMine);
        ivInvite = root.findViewById(R.id.ivInvite);
    }

    @Override
    protected void bind(@Nullable Object viewModel) {
        // The cast is unchecked, so bind expects a BookRackVM; any other type throws
        // ClassCastException.
        BookRackVM vm = (BookRackVM) viewModel;
        // The four nulls leave the adapter, item ids, view holder factory and diff settings to the
        // library's defaults.
        BindingRecyclerViewAdapters.setAdapter(rvBooks, vm.getItemBinding(), vm.getObservableList(), null, null, null, null);
        // The true flag turns on ViewAdapter's throttling, so a quick second tap on the same view
        // is dropped rather than running the command twice.
        ViewAdapter.onClickCommand(tvHistory, vm.getHistoryCommand(), true);
        ViewAdapter.onClickCommand(tvAudioHistory, vm.getAudioHistoryCommand(), true);
        ViewAdapter.onClickCommand(tvManage, vm.getBookManageCommand(), true);
        // A false getMineInDrawer removes the mine entry from layout with GONE; the click command
        // below is still attached, but a hidden view takes no taps.
        tvMine.setVisibility(vm.getMineInDrawer() ? View.VISIBLE : View.GONE);
        ViewAdapter.onClickCommand(tvMine, vm.getMineCommand(), true);
        ViewAdapter.onClickCommand(ivInvite, vm.getInviteCommand(), true);
        // Passes the invite image view itself to the inviteView command, so the view model can
        // work on the view directly.
        ViewAdapter.replyCurrentView(ivInvite, vm.getInviteView());
    }
}
