/*
 * Inherits AtVipBinding whole: at_vip3 gets the same VipVM product list and needs rvProducts.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of res/layout/at_vip3.xml (Vip3At): binds what at_vip binds. */
public class AtVip3Binding extends AtVipBinding {

    public AtVip3Binding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root);
    }
}
