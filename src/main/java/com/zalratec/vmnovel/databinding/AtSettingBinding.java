/*
 * Wires each settings row, found by id on the root, to its SettingViewModel command when the view
 * model is set as variable 2; no view is kept as a field. Ten rows share the model's throttle
 * flag, which is read once per bind, so changing isThrottleFirst later affects only the next bind.
 * The user id row never throttles.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.settings.SettingViewModel;

import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

/** Binding of res/layout/at_setting.xml (SettingAt): each row runs its SettingViewModel command with the tapped view. */
public class AtSettingBinding extends BaseBinding {

    public AtSettingBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
    }

    @Override
    protected void bind(@Nullable Object viewModel) {
        // The cast expects variable 2 to be a SettingViewModel.
        SettingViewModel vm = (SettingViewModel) viewModel;
        View root = getRoot();
        // When this is true, quick repeat taps after the first are dropped; the counted user id
        // taps below need every tap, so that row passes false.
        boolean throttle = vm.isThrottleFirst();
        ViewAdapter.onClickCommand(root.findViewById(R.id.vw_cleanSv), vm.getOnClearCatchClickCommand(), throttle);
        ViewAdapter.onClickCommand(root.findViewById(R.id.vw_CodeSv), vm.getOnVersionCodeClickCommand(), throttle);
        ViewAdapter.onClickCommand(root.findViewById(R.id.svUserProtocol), vm.getViewUserProtocal(), throttle);
        ViewAdapter.onClickCommand(root.findViewById(R.id.svPrivateProtocol), vm.getViewPrivateProtocal(), throttle);
        ViewAdapter.onClickCommand(root.findViewById(R.id.svPermissionProtocol), vm.getOnYSQXYClickCommand(), throttle);
        ViewAdapter.onClickCommand(root.findViewById(R.id.svVipProtocol), vm.getViewVipProtocal(), throttle);
        ViewAdapter.onClickCommand(root.findViewById(R.id.svCopyright), vm.getOnBQSMClickCommand(), throttle);
        ViewAdapter.onClickCommand(root.findViewById(R.id.svHelp), vm.getOnHelpClickCommand(), throttle);
        ViewAdapter.onClickCommand(root.findViewById(R.id.svAbout), vm.getOnAboutClickCommand(), throttle);
        ViewAdapter.onClickCommand(root.findViewById(R.id.tv_setting_login_out), vm.getOnLogoutClickCommand(), throttle);
        // counted taps: not throttled
        ViewAdapter.onClickCommand(root.findViewById(R.id.tvUserId), vm.getOnUserIdClickCommand(), false);
    }
}
