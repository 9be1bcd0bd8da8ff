/*
 * Finds the book title, chapter title and clock views. On bind it connects three views found by id
 * to ListenBookViewModel's timer, settings and exit commands, and keeps tvClock in step with the
 * model's observable clock text. The clock is set from the current value once and then again on
 * each change.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.read.listen.ListenBookViewModel;

import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

/** Binding of res/layout/at_listen_book.xml (ListenBookAt): the timer, setting and exit commands, and tvClock. */
public class AtListenBookBinding extends BaseBinding {
    @NonNull public final TextView tvBookName;
    @NonNull public final TextView tvChapterName;
    @NonNull public final TextView tvClock;

    public AtListenBookBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        tvBookName = root.findViewById(R.id.tvBookName);
        tvChapterName = root.findViewById(R.id.tvChapterName);
        tvClock = root.findViewById(R.id.tvClock);
    }

    @Override
    protected void bind(@Nullable Object viewModel) {
        final ListenBookViewModel vm = (ListenBookViewModel) viewModel;
        View root = getRoot();
        ViewAdapter.onClickCommand(root.findViewById(R.id.tvTimer), vm.getOnTimerClickCommand(), false);
        ViewAdapter.onClickCommand(root.findViewById(R.id.tvReadSetting), vm.getOnReadSettingClickCommand(), false);
        ViewAdapter.onClickCommand(root.findViewById(R.id.tvExit), vm.getOnExitReadingCommand(), false);
        // The callback below fires only on later changes, so without this copy the clock would
        // show the layout's own text until the first change.
        tvClock.setText(vm.getTvClock().get());
        // Each bind adds another callback to the same field, and nothing here removes any of them.
        vm.getTvClock().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                tvClock.setText(vm.getTvClock().get());
            }
        });
    }
}
