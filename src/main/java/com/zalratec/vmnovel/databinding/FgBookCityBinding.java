/*
 * Finds the book-city screen's views once, in the constructor, and keeps them as final fields.
 * There is no bind override, so this class wires no view model to the indicator, the tab buttons
 * or the list. The empty or failed-load panel is wrapped in its own VwNetErrorBinding built on the
 * same component.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.vmnovel.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/** Binding of res/layout/fg_book_city.xml (BookCityFg, which fills it itself). */
public class FgBookCityBinding extends BaseBinding {
    @NonNull public final MagicIndicator magicIndicator;
    @NonNull public final View tvEditTab;
    @NonNull public final View tvClassify;
    @NonNull public final View tvRank;
    @NonNull public final RecyclerView rvCity;
    @NonNull public final VwNetErrorBinding layoutNoData;

    public FgBookCityBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        magicIndicator = root.findViewById(R.id.magicIndicator);
        tvEditTab = root.findViewById(R.id.tvEditTab);
        tvClassify = root.findViewById(R.id.tvClassify);
        tvRank = root.findViewById(R.id.tvRank);
        rvCity = root.findViewById(R.id.rvCity);
        // The included panel's root, found by its include id, becomes the root of the nested
        // binding, so its retry button is reached as layoutNoData.btnRetry.
        layoutNoData = new VwNetErrorBinding(component, root.findViewById(R.id.layoutNoData));
    }
}
