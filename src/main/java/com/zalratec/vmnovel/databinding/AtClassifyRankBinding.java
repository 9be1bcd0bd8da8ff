/*
 * Holds the single frame of its layout. bind is not overridden, so setting variable 2 reaches only
 * the empty base bind.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of res/layout/at_classify_rank.xml (ClassifyRankAt): the container of the page it hosts. */
public class AtClassifyRankBinding extends BaseBinding {
    @NonNull public final FrameLayout flContainer;

    public AtClassifyRankBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        // The root is the frame itself, so a layout with a different root type throws
        // ClassCastException here.
        flContainer = (FrameLayout) root;
    }
}
