/*
 * Builds each dialog from a layout and wires its buttons. confirm is the shared two-button helper,
 * and three dialogs use it and act on the user's choice. The VIP check and the shelf
 * recommendation call the server and react when its answer arrives. The feedback dialog listens on
 * RxBus for a picked file while it is open and sends the text after an optional image upload.
 */
package com.zalratec.vmnovel.utils

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.BaseBean
import com.zalratec.vmnovel.data.entity.ClassifyResp
import com.zalratec.vmnovel.data.entity.FeedbackFileEvent
import com.zalratec.vmnovel.data.entity.UploadImgResp
import com.zalratec.vmnovel.data.entity.VipOrderListResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.activity.feedback.FeedbackAt
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.zalratec.vmnovel.utils.manager.ShujiaManager
import java.io.File
import me.goldze.mvvmhabit.bus.RxBus

/** The app's dialogs. */
object DialogUtils {
    /** A title, a text and two buttons; each button closes the dialog, then runs its action. */
    private fun confirm(activity: Activity, title: String, content: String, cancel: String, ok: String,
                        onCancel: () -> Unit, onOk: () -> Unit): Dialog {
        val dialog = Dialog(activity)
        dialog.setContentView(R.layout.dg_confirm)
        dialog.findViewById<TextView>(R.id.tvTitle).text = title
        dialog.findViewById<TextView>(R.id.tvContent).text = content
        // apply sets the label and returns the same view, so the listener is set on that view. The
        // dialog is dismissed before the action runs, so it is closed even when the action
        // finishes the activity.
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
        // setCancelable(false) stops back presses and outside taps from closing it, so only the
        // buttons end it; cancel finishes the activity, while ok only closes the dialog.
        confirm(activity, "用户协议与隐私政策",
            "请阅读《用户协议》(${FunUtils.getClientServicesUrl()})与《隐私政策》(${FunUtils.getPrivateUrl()})，同意后开始使用。",
            "不同意", "同意", { activity.finish() }, {}).setCancelable(false)
    }

    /** Back from paying: asks whether it went through and checks the latest VIP order with the server. */
    fun showVipOpenSureDialog(activity: Activity) {
        // The cancel button only closes the dialog; the ok button starts the order check.
        confirm(activity, "会员开通确认", "请确认是否已完成支付", "遇到问题", "已完成支付", {}) {
            BookApi.getInstance().orderList().subscribe(object : SimpleEasySubscriber<VipOrderListResp>() {
                override fun getClassType() = VipOrderListResp::class.java

                override fun onSuccess(t: VipOrderListResp) {
                    // Only the order with the largest create_time counts, e.g. of orders at times
                    // 100 and 200 the one at 200 is checked. It counts as paid at status 2, and a
                    // null or empty list reads as unpaid.
                    val paid = t.result?.maxByOrNull { it.create_time }?.status == 2
                    ToastUtils.showSingleToast(if (paid) "会员开通成功" else "订单尚未支付成功")
                }
            })
        }
    }

    /** Recommends the top books of the reader's rank not yet on the shelf; "加入书架" puts them there. */
    fun showShuJiaCommendDialog(activity: Activity) {
        // The category sex comes from PrefsManager, and the first entry of the answer supplies the
        // candidate books.
        BookApi.getInstanceStatic().getClassify(4, PrefsManager.getCateSex()).subscribe(object : SimpleEasySubscriber<ClassifyResp>() {
            override fun getClassType() = ClassifyResp::class.java

            override fun onSuccess(t: ClassifyResp) {
                // Books already on the shelf are dropped before at most 3 are taken, e.g. 5 books
                // with 2 collected leave 3; a null result or list leaves none.
                val books = t.result?.firstOrNull()?.book_list.orEmpty().filter { !ShujiaManager.isCollected(it.book_id) }.take(3)
                // Nothing is shown when no book is left or the activity is closing, so no dialog
                // opens on a finishing activity.
                if (books.isEmpty() || activity.isFinishing) return
                // One line per book with the title and the author; a missing author becomes an
                // empty string.
                confirm(activity, "书架推荐", books.joinToString("\n") { "《${it.book_name}》 ${it.author ?: ""}" }, "取消", "加入书架", {}) {
                    books.forEach { ShujiaManager.add(it) }
                    ToastUtils.showSingleToast("已加入书架")
                }
            }
        })
    }

    /**
     * Writes a feedback: text (required), contact and an album picture (FeedbackAt picks it and posts a
     * FeedbackFileEvent); the picture is uploaded first, then the feedback is sent and the list reloaded.
     */
    fun showFeedbackDialog(at: FeedbackAt) {
        val dialog = Dialog(at)
        dialog.setContentView(R.layout.dg_feedback)
        // Set by the RxBus handler and read at submit time, so the picture picked last is the one
        // uploaded.
        var image: File? = null
        val picked = dialog.findViewById<ImageView>(R.id.ivPicked)
        // Tied to the dialog's life: disposing it on dismiss stops later file events from reaching
        // the views of a closed dialog.
        val files = RxBus.getDefault().toObservable(FeedbackFileEvent::class.java).subscribe {
            image = it.file
            picked.visibility = View.VISIBLE
            ImgLoader.loadImg(picked, it.file.path)
        }
        dialog.setOnDismissListener { files.dispose() }
        dialog.findViewById<View>(R.id.tvPickImg).setOnClickListener { at.openAlbumWithPermission() }
        dialog.findViewById<View>(R.id.tvSubmit).setOnClickListener {
            // Trimmed, so text made only of spaces counts as empty and is refused.
            val content = dialog.findViewById<EditText>(R.id.etContent).text.toString().trim()
            val contact = dialog.findViewById<EditText>(R.id.etContact).text.toString().trim()
            if (content.isEmpty()) {
                ToastUtils.showSingleToast("请填写反馈内容")
                return@setOnClickListener
            }
            // The final submit, with an image URL or null. On success it closes the dialog and
            // reloads the list; otherwise it shows the server's message or a fallback.
            val send = { img: String? ->
                BookApi.getInstance().submitFeedback(content, contact, img).subscribe(object : SimpleEasySubscriber<BaseBean>() {
                    override fun getClassType() = BaseBean::class.java

                    override fun onSuccess(t: BaseBean) {
                        if (FunUtils.isSuccess(t.code)) {
                            ToastUtils.showSingleToast("提交成功")
                            dialog.dismiss()
                            at.refreshFeedbackList(true)
                        } else ToastUtils.showSingleToast(t.message ?: "提交失败")
                    }
                })
            }
            // Copied to a local val so the null check still holds for the upload below, even
            // though the handler can change image.
            val file = image
            if (file == null) {
                send(null)
                return@setOnClickListener
            }
            BookApi.getInstance().uploadImg(file, 1).subscribe(object : SimpleEasySubscriber<UploadImgResp>() {
                override fun getClassType() = UploadImgResp::class.java

                override fun onSuccess(t: UploadImgResp) {
                    // The feedback is sent only after a successful upload, with its URL, which may
                    // be null; a failed upload sends nothing.
                    if (FunUtils.isSuccess(t.code)) send(t.result?.url) else ToastUtils.showSingleToast(t.message ?: "图片上传失败")
                }
            })
        }
        dialog.show()
    }
}
