/*
 * Extends the shared VIP binding with a title bar lookup only. bind is inherited, so the title bar
 * takes nothing from the view model.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.commonViews.TitleView;

/** Binding of res/layout/at_vip4.xml (Vip4At): what at_vip binds, under a title bar. */
public class AtVip4Binding extends AtVipBinding {
    @NonNull public final TitleView titleView;

    public AtVip4Binding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root);
        // This lookup runs after the parent constructor has found rvProducts.
        titleView = root.findViewById(R.id.titleView);
    }
}
