/*
 * Wraps the detail layout in two included sub-bindings, one for the main page and one for the
 * chapter catalog. When variable 2 is set, bind hands the same DetailViewModel to both, so both
 * halves show one model.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.detail.DetailViewModel;

/** Binding of res/layout/at_detail.xml (DetailAt): the page and, in the end drawer, the catalog. */
public class AtDetailBinding extends BaseBinding {
    @NonNull public final DrawerLayout drawerLayout;
    @NonNull public final InDetailMainBinding inMainContainer;
    @NonNull public final InDetailCatalogBinding inChapterContainer;

    public AtDetailBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        // The layout's root has to be the DrawerLayout, because it is cast rather than found by
        // id.
        drawerLayout = (DrawerLayout) root;
        inMainContainer = new InDetailMainBinding(component, root.findViewById(R.id.inMainContainer));
        inChapterContainer = new InDetailCatalogBinding(component, root.findViewById(R.id.inChapterContainer));
    }

    @Override
    protected void bind(@Nullable Object viewModel) {
        // The cast expects variable 2 to be a DetailViewModel; a non-null value of any other type
        // throws ClassCastException.
        inMainContainer.bind((DetailViewModel) viewModel);
        inChapterContainer.bind((DetailViewModel) viewModel);
    }
}
