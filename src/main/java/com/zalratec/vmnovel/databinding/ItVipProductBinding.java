/*
 * Fills one VIP product row from a VipProductItemVM: a name line joining the product name and its
 * days, and a price line prefixed with ¥. A throttled tap on the whole row runs the item's click
 * command.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.vip.VipProductItemVM;

import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

/** Binding of res/layout/it_vip_product.xml: a VIP product's name and price; a tap orders it. */
public class ItVipProductBinding extends BaseBinding {

    public ItVipProductBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
    }

    @Override
    protected void bind(@Nullable Object item) {
        VipProductItemVM row = (VipProductItemVM) item;
        View root = getRoot();
        ((TextView) root.findViewById(R.id.tvName)).setText(row.getProduct().getProduct_name() + " · " + row.getProduct().getDays() + "天");
        ((TextView) root.findViewById(R.id.tvPrice)).setText("¥" + row.getProduct().getPrice());
        // true throttles repeat taps, so a fast double tap on a product runs getOnClick once.
        ViewAdapter.onClickCommand(root, row.getOnClick(), true);
    }
}
