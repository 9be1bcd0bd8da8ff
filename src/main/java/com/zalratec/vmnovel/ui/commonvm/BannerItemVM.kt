/*
 * Fills an XBanner list item with the banners of one type. When binding passes the view to
 * viewBanner, loadBanner fetches the list for type_id. On success it shows the list and caches it
 * in PrefsManager; on failure it shows the cached copy instead. showBanners hides the banner for
 * an empty list, turns on autoplay only for more than one entry, opens the clicked entry's jump
 * target and loads each image with Glide.
 */
package com.zalratec.vmnovel.ui.commonvm

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.BannerInfo
import com.zalratec.vmnovel.data.entity.BannerResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.stx.xhb.xbanner.XBanner

import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.base.MultiItemViewModel
import me.goldze.mvvmhabit.binding.command.BindingCommand
import me.goldze.mvvmhabit.binding.command.BindingConsumer

class BannerItemVM(val type_id: Int, viewModel: BaseViewModel<*>) : MultiItemViewModel<BaseViewModel<*>>(viewModel) {


    var viewBanner: BindingCommand<View> =
        BindingCommand(BindingConsumer<View> { view ->
            if (view is XBanner) loadBanner(view)
        })

    private fun loadBanner(banner: XBanner) {
        BookApi.getInstanceStatic().getBannerList(type_id)
            .subscribe(object : SimpleEasySubscriber<BannerResp>() {
                override fun getClassType(): Class<BannerResp> {
                    return BannerResp::class.java
                }

                override fun onSuccess(resp: BannerResp) {
                    // A null result skips both display and caching, so the earlier cached copy is
                    // kept.
                    resp.result?.let {
                        showBanners(banner, it)
                        PrefsManager.setBanner(resp, type_id)
                    }
                }

                override fun onFail(reason: String) {
                    super.onFail(reason)
                    val resp = PrefsManager.getBanner(type_id)
                    // If nothing was cached for this type, the banner is left as it was.
                    resp?.result?.let {
                        showBanners(banner, it)
                    }
                }
            })

    }

    fun showBanners(
        mBanner: XBanner,
        bannerList: List<BannerInfo>
    ) {
        if (bannerList.size == 0) {
            mBanner.visibility = View.GONE
            return
        }
        mBanner.visibility = View.VISIBLE
        // For example, one banner stays still while two or more rotate.
        mBanner.setAutoPlayAble(bannerList.size > 1)
        mBanner.setBannerData(R.layout.it_banner, bannerList)
        mBanner.setOnItemClickListener { _, _, view, position ->
            val info = bannerList[position]
            FunUtils.bannerIntent(view.context, info.jump_id, info.book_id, info.jump_url)
        }
        mBanner.loadImage { _, model, view, _ ->
            Glide.with(view.context).load((model as BannerInfo).xBannerUrl).into(view as ImageView)
        }

    }
}
