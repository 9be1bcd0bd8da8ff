package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of res/layout/at_read_settings.xml (ReadSettingsAt), which finds its rows itself; nothing is bound. */
public class AtReadSettingsBinding extends BaseBinding {
    public AtReadSettingsBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
    }
}
