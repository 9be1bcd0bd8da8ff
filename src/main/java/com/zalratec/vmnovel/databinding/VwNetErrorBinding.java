/*
 * Wraps the included load-failure panel, keeping its root as netErrorLayout and the retry button
 * under it. There is no bind override, so nothing here attaches a listener to the retry button.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zalratec.vmnovel.R;

/** Binding of res/layout/vw_net_error.xml, the load-failure / no-data panel the lists include as layoutNoData. */
public class VwNetErrorBinding extends BaseBinding {
    @NonNull public final View netErrorLayout;
    @NonNull public final View btnRetry;

    public VwNetErrorBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        netErrorLayout = root;
        btnRetry = root.findViewById(R.id.btnRetry);
    }
}
