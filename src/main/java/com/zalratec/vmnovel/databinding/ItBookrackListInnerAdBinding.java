/*
 * Fills an ad row from an InnerAdItemVM. The AdBean's image is loaded through ImgLoader and its
 * content text becomes the title. A throttled tap on the whole row runs the item's click command.
 */
package com.zalratec.vmnovel.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.data.entity.AdBean;
import com.zalratec.vmnovel.ui.commonvm.InnerAdItemVM;
import com.zalratec.vmnovel.utils.imgloader.ImgLoader;

import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

/** Binding of the shelf's API ad rows: it_bookrack_list_inner_ad, it_bookrack_grid_inner_ad(_2). */
public class ItBookrackListInnerAdBinding extends BaseBinding {
    @NonNull public final ImageView ivAd;
    @NonNull public final TextView tvAdTitle;

    public ItBookrackListInnerAdBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        ivAd = root.findViewById(R.id.ivAd);
        tvAdTitle = root.findViewById(R.id.tvAdTitle);
    }

    @Override
    protected void bind(@Nullable Object viewModel) {
        InnerAdItemVM item = (InnerAdItemVM) viewModel;
        // The ad is read once from its holder, so a later change to that holder doesn't reach the
        // row until bind runs again.
        AdBean ad = item.getAd().get();
        ImgLoader.INSTANCE.loadImg(ivAd, ad.getImg_url());
        tvAdTitle.setText(ad.getContent());
        ViewAdapter.onClickCommand(getRoot(), item.getItemClickCommand(), true);
    }
}
