/*
 * Finds the splash screen's skip ring, ad image, skip text and ad container. On bind it wires only
 * the ring's clicks to LaunchVM's skip command; ivAd, tvSkipView and splashContainer are left for
 * the screen to use directly.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.launch.LaunchVM;

import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

/** Binding of res/layout/at_launch.xml (LaunchAt): a tap on the countdown ring skips the splash. */
public class AtLaunchBinding extends BaseBinding {
    @NonNull public final com.zalratec.vmnovel.ui.activity.launch.SkipView progressView;
    @NonNull public final ImageView ivAd;
    @NonNull public final TextView tvSkipView;
    @NonNull public final ViewGroup splashContainer;

    public AtLaunchBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        progressView = root.findViewById(R.id.progressView);
        ivAd = root.findViewById(R.id.ivAd);
        tvSkipView = root.findViewById(R.id.tvSkipView);
        splashContainer = root.findViewById(R.id.splashContainer);
    }

    @Override
    protected void bind(@Nullable Object viewModel) {
        // With throttling off (false), every tap reaches the command at once. A null view model
        // would throw NullPointerException on getSkipCommand.
        ViewAdapter.onClickCommand(progressView, ((LaunchVM) viewModel).getSkipCommand(), false);
    }
}
