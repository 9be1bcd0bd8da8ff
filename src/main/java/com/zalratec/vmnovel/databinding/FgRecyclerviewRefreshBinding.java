/*
 * Looks up the refreshable list screen's root, list and nested empty/error panel. There is no bind
 * override, so nothing here attaches an adapter or commands.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.vmnovel.R;

/** Binding of res/layout/fg_recyclerview_refresh.xml (FreshRecyclerViewFg; its view model sets the list up itself). */
public class FgRecyclerviewRefreshBinding extends BaseBinding {
    @NonNull public final View rootLayout;
    @NonNull public final RecyclerView mRecyclerView;
    @NonNull public final VwNetErrorBinding layoutNoData;

    public FgRecyclerviewRefreshBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        // rootLayout is the inflated root itself, not a child found by id.
        rootLayout = root;
        mRecyclerView = root.findViewById(R.id.mRecyclerView);
        layoutNoData = new VwNetErrorBinding(component, root.findViewById(R.id.layoutNoData));
    }
}
