/*
 * The constructor looks up the drawer, the drawer container, the fragment frame, the bottom bar
 * and its divider once and keeps them as fields for the screen's code. If an id is absent from the
 * layout, its field is left null despite the @NonNull mark.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zalratec.vmnovel.R;

/** Binding of res/layout/at_home.xml (HomeAt); its tabs are looked up by id, its view model binds nothing. */
public class AtHomeBinding extends BaseBinding {
    @NonNull public final DrawerLayout drawerLayout;
    @NonNull public final FrameLayout drawerContainer;
    @NonNull public final FrameLayout flFragment;
    @NonNull public final View bottomBar;
    @NonNull public final View viewBottomLine;

    public AtHomeBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        // The drawer is found by id, unlike in the detail binding, so here it need not be the
        // root.
        drawerLayout = root.findViewById(R.id.drawerLayout);
        drawerContainer = root.findViewById(R.id.drawerContainer);
        flFragment = root.findViewById(R.id.flFragment);
        bottomBar = root.findViewById(R.id.bottomBar);
        viewBottomLine = root.findViewById(R.id.viewBottomLine);
    }
}
