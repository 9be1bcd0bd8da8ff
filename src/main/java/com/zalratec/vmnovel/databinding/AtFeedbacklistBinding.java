package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of res/layout/at_feedbacklist.xml (FeedbackAt), which finds its views itself; nothing is bound. */
public class AtFeedbacklistBinding extends BaseBinding {

    public AtFeedbacklistBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
    }
}
