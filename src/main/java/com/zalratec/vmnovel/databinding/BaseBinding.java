package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * What the app's hand-written bindings share: a binding whose views are found by id and whose
 * {@link #setVariable} applies the view model at once. A binding that observes a field overrides
 * {@link #executeBindings} and {@link #onFieldChange}.
 */
public abstract class BaseBinding extends ViewDataBinding {

    protected BaseBinding(@Nullable DataBindingComponent component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        if (variableId != 2) return false;
        bind(value);
        return true;
    }

    /** Applies what the layout binds from the view model (or row item) given as variable 2. */
    protected void bind(@Nullable Object viewModel) {
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
