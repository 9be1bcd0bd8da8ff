/*
 * Checks the order list and the VIP purchase flow against StubServer as a newly logged-in user.
 * One test covers the empty order list: its recharge button opens the VIP page chosen by the
 * template setting, and its title action opens the spending record. The other test buys a product
 * through the pay web page, answers the prompt shown on return, and checks the order's status
 * before and after AppBackend marks it paid.
 */
package com.zalratec.vmnovel.account

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.account.AccountTesting.clickText
import com.zalratec.vmnovel.account.AccountTesting.login
import com.zalratec.vmnovel.account.AccountTesting.next
import com.zalratec.vmnovel.account.AccountTesting.toast
import com.zalratec.vmnovel.account.AccountTesting.waitFor
import com.zalratec.vmnovel.data.entity.VipOrderListResp
import com.zalratec.vmnovel.ui.activity.costrecord.CostChaptersAt
import com.zalratec.vmnovel.ui.activity.order.MineOrderAt
import com.zalratec.vmnovel.ui.activity.settings.A_WebView
import com.zalratec.vmnovel.ui.activity.vip.Vip3At
import com.zalratec.vmnovel.ui.activity.vip.VipAt
import me.goldze.mvvmhabit.base.BaseViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.AppBackend
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class OrdersVipTest {
    @Before
    fun server() {
        StubServer.get()
        login()
    }

    private fun orders(): MineOrderAt = Robolectric.buildActivity(MineOrderAt::class.java).setup().get()

    @Suppress("UNCHECKED_CAST")
    private fun rows(at: MineOrderAt) = at.adapter.data as List<VipOrderListResp.ResultBean>

    @Test
    fun noOrdersShowTheRechargeButtonThatOpensTheTemplatesVipPage() {
        // With tmp_vip set to "3", the recharge button opens Vip3At, as checked below.
        XsApp.getInstance().sysInitBean.tmp_info = mapOf("tmp_vip" to "3")
        val at = orders()
        val recharge = at.findViewById<TextView>(R.id.tvbutton)
        waitFor("empty list") { at.findViewById<View>(R.id.noDataLayout).visibility == View.VISIBLE }
        assertEquals("去充值", recharge.text)

        recharge.performClick()
        val vip = next(at, Vip3At::class.java)
        // Vip3At loads two products from the stub server.
        waitFor("products") { vip.viewModel.products.size == 2 }

        clickText(at.findViewById<View>(R.id.titleView), "消费记录")
        next(at, CostChaptersAt::class.java)
    }

    @Test
    fun aVipOrderStaysUnpaidUntilTheServerMarksItPaid() {
        val controller = Robolectric.buildActivity(VipAt::class.java, Intent().putExtra("bookId", 1)).setup()
        val vip = controller.get()
        val products = vip.findViewById<RecyclerView>(R.id.rvProducts)
        waitFor("products") { products.childCount == 2 }
        products.getChildAt(0).performClick()
        // The pay page is started only after the tap's work completes, so the test waits for it
        // before building it.
        waitFor("pay page") { shadowOf(vip).peekNextStartedActivity() != null }
        val pay = next(vip, A_WebView::class.java)
        assertTrue(pay.intent.getStringExtra(BaseViewModel.START_ARG)!!.contains("/static/pay/"))

        // Returning from the pay page (pause, then resume) brings up a dialog asking whether
        // payment is done.
        controller.pause().resume()
        val ask = ShadowDialog.getLatestDialog()
        clickText(ask.window!!.decorView, "已完成支付")
        controller.pause().resume()
        // A second return must not ask again for the same order, so the latest dialog is still the
        // first one.
        assertSame("asked once per order", ask, ShadowDialog.getLatestDialog())
        // The server has not marked the order paid, so answering 已完成支付 produces the unpaid toast.
        waitFor("unpaid") { toast() == "订单尚未支付成功" }
        val unpaid = orders()
        waitFor("order listed") { rows(unpaid).size == 1 }
        // The unpaid order is listed with the status 充值中.
        assertEquals("充值中", unpaid.findViewById<TextView>(R.id.tvStatus).text)

        // markPaid takes the listed order number and returns true here. A freshly opened order
        // list then shows 充值成功.
        assertTrue(AppBackend.markPaid(rows(unpaid)[0].order_number))
        val paid = orders()
        waitFor("paid") { paid.findViewById<TextView>(R.id.tvStatus)?.text == "充值成功" }
    }
}
