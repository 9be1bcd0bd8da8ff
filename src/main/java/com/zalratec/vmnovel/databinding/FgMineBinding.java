/*
 * Connects the mine screen to a MineVM through click commands only. Each of the six entries is
 * found by id on every bind, and each runs one throttled command. The avatar and nickname views
 * are kept as fields, but bind puts no content in them.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.main.mine.MineVM;

import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

/** Binding of res/layout/fg_mine.xml (the mine fragments): the user and the entries to their screens. */
public class FgMineBinding extends BaseBinding {
    @NonNull public final ImageView ivAvatar;
    @NonNull public final TextView tvNickname;

    public FgMineBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        ivAvatar = root.findViewById(R.id.ivAvatar);
        tvNickname = root.findViewById(R.id.tvNickname);
    }

    @Override
    protected void bind(@Nullable Object viewModel) {
        MineVM vm = (MineVM) viewModel;
        // The entries aren't held as fields, so each bind looks them up again under the root; an
        // id absent from the layout gives null from findViewById.
        View root = getRoot();
        // The whole user row, not just the avatar or the name, runs the user command.
        ViewAdapter.onClickCommand(root.findViewById(R.id.llUser), vm.getUserCommand(), true);
        ViewAdapter.onClickCommand(root.findViewById(R.id.itemVip), vm.getVipCommand(), true);
        ViewAdapter.onClickCommand(root.findViewById(R.id.itemOrder), vm.getOrderCommand(), true);
        ViewAdapter.onClickCommand(root.findViewById(R.id.itemHistory), vm.getHistoryCommand(), true);
        ViewAdapter.onClickCommand(root.findViewById(R.id.itemFeedback), vm.getFeedbackCommand(), true);
        ViewAdapter.onClickCommand(root.findViewById(R.id.itemSetting), vm.getSettingCommand(), true);
    }
}
