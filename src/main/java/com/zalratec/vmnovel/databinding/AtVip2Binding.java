/*
 * Reuses AtVipBinding unchanged, so at_vip2 needs an rvProducts view for bind to work.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of res/layout/at_vip2.xml (Vip2At): binds what at_vip binds. */
public class AtVip2Binding extends AtVipBinding {

    public AtVip2Binding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root);
    }
}
