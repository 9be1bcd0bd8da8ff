package com.zalratec.vmnovel

import android.view.View
import androidx.databinding.DataBinderMapper
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.zalratec.vmnovel.databinding.AtDetailBinding
import com.zalratec.vmnovel.databinding.AtFeedbacklistBinding
import com.zalratec.vmnovel.databinding.AtHomeBinding
import com.zalratec.vmnovel.databinding.AtLaunchBinding
import com.zalratec.vmnovel.databinding.AtClassifyRankBinding
import com.zalratec.vmnovel.databinding.FgBookCityBinding
import com.zalratec.vmnovel.databinding.FgPlayerBinding
import com.zalratec.vmnovel.databinding.FgRankBinding
import com.zalratec.vmnovel.databinding.FgRank4Binding
import com.zalratec.vmnovel.databinding.FgRecyclerviewRefreshBinding
import com.zalratec.vmnovel.databinding.ItBookMode2Binding
import com.zalratec.vmnovel.databinding.ItRankBinding
import com.zalratec.vmnovel.databinding.ItRankTitleBinding
import com.zalratec.vmnovel.databinding.ItScTopicBinding
import com.zalratec.vmnovel.databinding.AtListenBookBinding
import com.zalratec.vmnovel.databinding.AtReadSettingsBinding
import com.zalratec.vmnovel.databinding.AtSettingBinding
import com.zalratec.vmnovel.databinding.AtVip2Binding
import com.zalratec.vmnovel.databinding.AtVip3Binding
import com.zalratec.vmnovel.databinding.AtVip4Binding
import com.zalratec.vmnovel.databinding.AtVipBinding
import com.zalratec.vmnovel.databinding.ItDetailHeaderBinding
import com.zalratec.vmnovel.databinding.ItDetailRowBinding
import com.zalratec.vmnovel.databinding.ItVipProductBinding
import com.zalratec.vmnovel.databinding.FgBookRackBinding
import com.zalratec.vmnovel.databinding.FgMineBinding
import com.zalratec.vmnovel.databinding.ItBookRack3HeaderBinding
import com.zalratec.vmnovel.databinding.ItBookrackListBinding
import com.zalratec.vmnovel.databinding.ItBookrackListInnerAdBinding
import com.zalratec.vmnovel.databinding.ItGdtAdContainerBinding

/**
 * The app's binding mapper, written by hand as the data-binding compiler would generate it (there is no binding
 * compiler in this build): DataBindingUtil.setContentView / inflate / bind (and so BaseAt, BaseFg and
 * bindingcollectionadapter rows) come here with the layout id and get that layout's binding.
 *
 * How to write a binding: for layout `res/layout/x_y.xml` (plain XML: no `<layout>` wrapper, no `@{}` expressions,
 * no tags) write `com.zalratec.vmnovel.databinding.XYBinding` in Java like [AtLaunchBinding]: extend [BaseBinding]
 * with `super(component, root, 0)`; one `public final` field per view the code reads, named the camelCase of its id
 * and found with `root.findViewById` (an `<include>` with an id gets the included layout's binding,
 * `XBinding(component, root.findViewById(R.id.thatId))`); override `bind(vm)` to apply what the layout would have
 * bound from variable 2: texts, images and visibility from its fields (an ObservableField or LiveData that changes
 * after binding: pass the count to super, register it with `updateRegistration(i, field)` /
 * `updateLiveDataRegistration`, re-apply in `executeBindings()` and return true from `onFieldChange`), clicks through
 * `ViewAdapter.onClickCommand(view, vm.command, false)`, a `currentView` command through
 * `ViewAdapter.replyCurrentView(view, vm.command)` (both in me.goldze.mvvmhabit.binding.viewadapter.view), and a
 * RecyclerView's rows through `BindingRecyclerViewAdapters.setAdapter(rv, vm.itemBinding, vm.observableList,
 * null, null, null, null)` plus a LayoutManager. Then add one
 * `R.layout.x_y -> XYBinding(component, view)` line to [getDataBinder] below. Variable id 2 is the view model
 * (or the row's item view model) everywhere, so no BR class is needed.
 */
class DataBinderMapperImpl : DataBinderMapper() {
    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        when (layoutId) {
            R.layout.at_detail -> AtDetailBinding(component, view)
            R.layout.at_launch -> AtLaunchBinding(component, view)
            R.layout.at_listen_book -> AtListenBookBinding(component, view)
            R.layout.at_read_settings -> AtReadSettingsBinding(component, view)
            R.layout.it_detail_header -> ItDetailHeaderBinding(component, view)
            R.layout.it_detail_row -> ItDetailRowBinding(component, view)
            R.layout.at_setting -> AtSettingBinding(component, view)
            R.layout.at_feedbacklist -> AtFeedbacklistBinding(component, view)
            R.layout.at_vip -> AtVipBinding(component, view)
            R.layout.at_vip2 -> AtVip2Binding(component, view)
            R.layout.at_vip3 -> AtVip3Binding(component, view)
            R.layout.at_vip4 -> AtVip4Binding(component, view)
            R.layout.it_vip_product -> ItVipProductBinding(component, view)
            R.layout.at_home -> AtHomeBinding(component, view)
            R.layout.fg_book_rack -> FgBookRackBinding(component, view)
            R.layout.fg_mine -> FgMineBinding(component, view)
            R.layout.it_book_rack3_header -> ItBookRack3HeaderBinding(component, view)
            R.layout.it_bookrack_list, R.layout.it_bookrack_list_4, R.layout.it_bookrack_grid, R.layout.it_bookrack_grid_2 ->
                ItBookrackListBinding(component, view)
            R.layout.it_bookrack_list_inner_ad, R.layout.it_bookrack_grid_inner_ad, R.layout.it_bookrack_grid_inner_ad_2 ->
                ItBookrackListInnerAdBinding(component, view)
            R.layout.it_gdt_ad_container, R.layout.it_bookrack_list_ad, R.layout.it_bookrack_grid_ad, R.layout.it_bookrack_grid_ad2 ->
                ItGdtAdContainerBinding(component, view)
            R.layout.at_classify_rank -> AtClassifyRankBinding(component, view)
            R.layout.fg_book_city -> FgBookCityBinding(component, view)
            R.layout.fg_player -> FgPlayerBinding(component, view)
            R.layout.fg_rank -> FgRankBinding(component, view)
            R.layout.fg_rank_4 -> FgRank4Binding(component, view)
            R.layout.fg_recyclerview_refresh -> FgRecyclerviewRefreshBinding(component, view)
            R.layout.it_book_mode_2 -> ItBookMode2Binding(component, view)
            R.layout.it_rank -> ItRankBinding(component, view)
            R.layout.it_rank_title -> ItRankTitleBinding(component, view)
            R.layout.it_sc_topic -> ItScTopicBinding(component, view)
            else -> null
        }

    /** Only layouts whose root is `<merge>` come here; the app has none. */
    override fun getDataBinder(component: DataBindingComponent?, views: Array<out View>?, layoutId: Int): ViewDataBinding? = null

    /** Asked only for views tagged "layout/..._0"; the app's layouts carry no tags. */
    override fun getLayoutId(tag: String?): Int = 0

    override fun convertBrIdToString(localId: Int): String? = if (localId == 2) "viewModel" else null

    override fun collectDependencies(): List<DataBinderMapper> = listOf(
        androidx.databinding.library.baseAdapters.DataBinderMapperImpl(),
        me.tatarka.bindingcollectionadapter2.DataBinderMapperImpl(),
        me.tatarka.bindingcollectionadapter2.recyclerview.DataBinderMapperImpl(),
    )
}
