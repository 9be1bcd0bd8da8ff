/*
 * Shows the user's recharge orders in a pull-to-refresh list, with a dark-theme variant and an
 * empty state that leads to a VIP page. initView sets up the title bar, the refresh listener, the
 * empty-state button and the adapter. initData then calls loadOrders, which fetches from BookApi
 * and passes the result to OrderAdp and updateEmptyView. The first load and every pull-to-refresh
 * both go through loadOrders. Because onSuccess reads the lateinit adapter, initView must run
 * first.
 */
package com.zalratec.vmnovel.ui.activity.order

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.VipOrderListResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.activity.costrecord.CostChaptersAt
import com.zalratec.vmnovel.ui.activity.vip.Vip2At
import com.zalratec.vmnovel.ui.activity.vip.Vip3At
import com.zalratec.vmnovel.ui.activity.vip.Vip4At
import com.zalratec.vmnovel.ui.activity.vip.VipAt
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.utils.DateUtils
import com.zalratec.vmnovel.utils.FunUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class MineOrderAt : BaseActivity() {


    /**
     * Assigned in initView and read in onSuccess; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: OrderAdp

    companion object {
        /**
         * With a null context nothing is started.
         */
        fun start(context: Context?) {
            context?.let {
                val starter = Intent(it, MineOrderAt::class.java)
                it.startActivity(starter)
            }
        }
    }

    override fun initView() {
        if (FunUtils.isDarkTheme()) {
            findViewById<ConstraintLayout>(R.id.layout).setBackgroundResource(R.color._21272E)
            findViewById<TitleView>(R.id.titleView).setLeftSrc(R.drawable.ic_login_back)
            findViewById<TitleView>(R.id.titleView).setBackgroundColor(getResColor(R.color._2A313A))

            // Only in dark theme is the title pushed down by BarUtils.getStatusBarHeight() as a top margin. Light
            // theme keeps the layout's own margin.
            val layoutParams =
                findViewById<TitleView>(R.id.titleView).layoutParams as ConstraintLayout.LayoutParams;
            layoutParams.topMargin = BarUtils.getStatusBarHeight();

        }
        findViewById<TitleView>(R.id.titleView).setOnClickLeftListener(object :
            TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }

        })
        findViewById<TitleView>(R.id.titleView).setOnClickRightListener(object :
            TitleView.OnClickRightListener {
            override fun onClick() {
                CostChaptersAt.start(this@MineOrderAt)

            }

        })
        // A pull re-runs the same request as initData, so a refresh replaces the whole list rather
        // than appending to it.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
              loadOrders()
            }
        })

        // The value of FunUtils.tmp_vip picks one of four VIP screens, from "1" for VipAt to "4"
        // for Vip4At. Any other value makes the click do nothing.
        findViewById<TextView>(R.id.tvbutton).setOnClickListener {
            if (FunUtils.tmp_vip.equals("1")) {
                VipAt.start(this@MineOrderAt)
            } else if (FunUtils.tmp_vip.equals("2")) {
                Vip2At.start(this@MineOrderAt);
            } else if (FunUtils.tmp_vip.equals("3")) {
                Vip3At.start(this@MineOrderAt);
            } else if (FunUtils.tmp_vip.equals("4")) {
                Vip4At.start(this@MineOrderAt);
            }
        }


        findViewById<RecyclerView>(R.id.recyclerView)
                .apply {
                    layoutManager = LinearLayoutManager(this@MineOrderAt)
                }
        adapter = OrderAdp()
        // bindToRecyclerView attaches OrderAdp to the list, so replaceData in onSuccess redraws it
        // directly.
        adapter.bindToRecyclerView(findViewById(R.id.recyclerView))
    }

    override fun initData() {
        loadOrders()
    }

    /**
     * With hasData true, the no-data layout is only hidden. With false, it is shown with its
     * recharge prompt, and tvbutton becomes the button whose click opens a VIP page. The texts are
     * set only here, so they stay until the next false call.
     */
    fun updateEmptyView(hasData: Boolean) {
        if (hasData) {
            findViewById<View>(R.id.noDataLayout).visibility = View.GONE

        } else {
            findViewById<View>(R.id.noDataLayout).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tvbg).setBackgroundResource(R.drawable.ic_no_record_bg)

            findViewById<TextView>(R.id.tvTips).text = "亲，您还没有充值过~~~"
            findViewById<TextView>(R.id.tvbutton).text = "去充值"
        }
    }

    private fun loadOrders() {
        showLoading()
        BookApi.getInstance()
                .orderList()
                .subscribe(object : SimpleEasySubscriber<VipOrderListResp>() {

                    // Loading indicator and refresh state are cleared here, so both a pull through
                    // setOnRefreshListener and the first load from initData end the same way.
                    override fun onFinish(success: Boolean, vipOrderListResp: VipOrderListResp?, e: Throwable?) {
                        // dismissLoading and finishRefresh come after the superclass handling.
                        super.onFinish(success, vipOrderListResp, e)
                        dismissLoading()
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()



                    }
                    override fun onSuccess(vipOrderListResp: VipOrderListResp) {
                        super.onSuccess(vipOrderListResp)
                        val data = vipOrderListResp.result

                        // A null result skips both lines, so the list and the empty layout keep
                        // their previous state. A non-empty result replaces the list; for example,
                        // 3 orders give 3 rows and hide the no-data layout. An empty list clears
                        // the rows and shows the empty layout.
                        data?.let {
                            adapter.replaceData(it)
                            updateEmptyView(it.isNotEmpty())
                        }
                    }

                    override fun getClassType(): Class<VipOrderListResp> {
                        return VipOrderListResp::class.java
                    }

                    // On failure only a toast appears; the list and the empty layout are left as
                    // they were.
                    override fun onFail(reason: String) {
                        super.onFail(reason)
                        ToastUtils.showShort("订单获取失败，请稍后在试")
                    }
                })
    }

    /**
     * Binds one order row per ResultBean; a null bean leaves the row's views untouched.
     */
    inner class OrderAdp :
            BaseQuickAdapter<VipOrderListResp.ResultBean, BaseViewHolder>(R.layout.it_order_list) {
        override fun convert(holder: BaseViewHolder?, bean: VipOrderListResp.ResultBean?) {
            bean?.run {
                // create_time goes through DateUtils.format with the pattern yyyy-MM-dd HH:mm:ss
                // before display.
                val payTime = DateUtils.format(bean.create_time, "yyyy-MM-dd HH:mm:ss")
                // Status codes 1, 2 and 3 map to in progress, succeeded and failed; any other code
                // shows blank text.
                val status = when (bean.status) {
                    1 -> "充值中"
                    2 -> "充值成功"
                    3 -> "充值失败"
                    else -> ""
                }
                holder?.run {
                    setText(R.id.tvProductName, product_name)
                    // The price gets the yuan suffix, so a price of 30 shows as "30元".
                    setText(R.id.tvPrice, "${price}元")
                    setText(R.id.tvPayWay, pay_name)
                    setText(R.id.tvNum, order_number)
                    setText(R.id.tvPayTime, payTime)
                    setText(R.id.tvStatus, status)
                }
                // Only dark theme recolours the card; in light theme the card keeps the colour
                // from it_order_list.
                if (FunUtils.isDarkTheme()) {
                    holder?.getView<CardView>(R.id.cardView)?.run {
                        this.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color._2A313A))
                    }
                }


            }

        }
    }

    override fun initStatusBar() {
        // Dark theme resets ImmersionBar and uses a light status-bar font on the _2A313A bar;
        // light theme falls back to the base activity's setup.
        if (FunUtils.isDarkTheme()) ImmersionBar.with(this)
            .reset()
            .statusBarDarkFont(false)
            .statusBarColor(R.color._2A313A)
            .init() else super.initStatusBar()
    }

    override fun getPageTitle(): String {
        return "我的订单"
    }

    override fun getLayoutId(): Int {
        return R.layout.at_mine_order
    }
}
