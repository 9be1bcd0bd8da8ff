package com.zalratec.vmnovel.utils

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.ClassifyResp
import com.zalratec.vmnovel.data.entity.VipOrderListResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.zalratec.vmnovel.utils.manager.ShujiaManager

/** The app's dialogs. */
object DialogUtils {
    /** A title, a text and two buttons; each button closes the dialog, then runs its action. */
    private fun confirm(activity: Activity, title: String, content: String, cancel: String, ok: String,
                        onCancel: () -> Unit, onOk: () -> Unit): Dialog {
        val dialog = Dialog(activity)
        dialog.setContentView(R.layout.dg_confirm)
        dialog.findViewById<TextView>(R.id.tvTitle).text = title
        dialog.findViewById<TextView>(R.id.tvContent).text = content
        dialog.findViewById<TextView>(R.id.tvCancel).apply { text = cancel }.setOnClickListener {
            dialog.dismiss()
            onCancel()
        }
        dialog.findViewById<TextView>(R.id.tvOk).apply { text = ok }.setOnClickListener {
            dialog.dismiss()
            onOk()
        }
        dialog.show()
        return dialog
    }

    /** On first launch: the user agrees to the agreement and the privacy policy, or leaves. */
    fun showPrivacyDialog(activity: Activity) {
        confirm(activity, "用户协议与隐私政策",
            "请阅读《用户协议》(${FunUtils.getClientServicesUrl()})与《隐私政策》(${FunUtils.getPrivateUrl()})，同意后开始使用。",
            "不同意", "同意", { activity.finish() }, {}).setCancelable(false)
    }

    /** Back from paying: asks whether it went through and checks the latest VIP order with the server. */
    fun showVipOpenSureDialog(activity: Activity) {
        confirm(activity, "会员开通确认", "请确认是否已完成支付", "遇到问题", "已完成支付", {}) {
            BookApi.getInstance().orderList().subscribe(object : SimpleEasySubscriber<VipOrderListResp>() {
                override fun getClassType() = VipOrderListResp::class.java

                override fun onSuccess(t: VipOrderListResp) {
                    val paid = t.result?.maxByOrNull { it.create_time }?.status == 2
                    ToastUtils.showSingleToast(if (paid) "会员开通成功" else "订单尚未支付成功")
                }
            })
        }
    }

    /** Recommends the top books of the reader's rank not yet on the shelf; "加入书架" puts them there. */
    fun showShuJiaCommendDialog(activity: Activity) {
        BookApi.getInstanceStatic().getClassify(4, PrefsManager.getCateSex()).subscribe(object : SimpleEasySubscriber<ClassifyResp>() {
            override fun getClassType() = ClassifyResp::class.java

            override fun onSuccess(t: ClassifyResp) {
                val books = t.result?.firstOrNull()?.book_list.orEmpty().filter { !ShujiaManager.isCollected(it.book_id) }.take(3)
                if (books.isEmpty() || activity.isFinishing) return
                confirm(activity, "书架推荐", books.joinToString("\n") { "《${it.book_name}》 ${it.author ?: ""}" }, "取消", "加入书架", {}) {
                    books.forEach { ShujiaManager.add(it) }
                    ToastUtils.showSingleToast("已加入书架")
                }
            }
        })
    }
}
