/*
 * Shows the user's feedback history as a pull-to-refresh list and lets the user pick an image from
 * the album. initData sets up the views and binds feedBackAdapter before it asks the view model
 * for the first page. Each row can show the user's own message, a service reply, or both, and the
 * adapter resets any margins it changes because row views are reused. Image picking runs
 * openAlbumWithPermission, then onRequestPermissionsResult, then onActivityResult. A selected path
 * ends up as a FeedbackFileEvent posted on RxBus.
 */
package com.zalratec.vmnovel.ui.activity.feedback

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.Statistics
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.FeedBackListResp
import com.zalratec.vmnovel.data.entity.FeedbackFileEvent
import com.zalratec.vmnovel.databinding.AtFeedbacklistBinding
import com.zalratec.vmnovel.ui.activity.photoview.PhotoViewAt
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.utils.CropImageUtils
import com.zalratec.vmnovel.utils.DialogUtils
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.LogUpUtils
import com.zalratec.vmnovel.utils.ToastUtils
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import com.zalratec.vmnovel.utils.manager.EventManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import java.io.File

import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import me.goldze.mvvmhabit.base.BaseAt
import me.goldze.mvvmhabit.bus.RxBus

class FeedbackAt : BaseAt<AtFeedbacklistBinding, FeedbackViewModel>() {

    var pageIndex: Int = 0
    /**
     * Holds the most recently selected album image, set in selectPictureFinish.
     */
    var file: File? = null;
    /**
     * Created with the activity but attached to the RecyclerView only in initViews, so rows appear
     * after initData has run.
     */
    val feedBackAdapter: FeedBackAdapter = FeedBackAdapter()

    /**
     * Request code that onRequestPermissionsResult matches to tell the storage request apart from
     * any other.
     */
    private val PERMISSION_STORAGE = 1

    companion object Factory {
        /**
         * Starts the page with a plain Intent that carries no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, FeedbackAt::class.java))
        }
    }

    override fun initContentView(savedInstanceState: Bundle?) = R.layout.at_feedbacklist

    override fun initVariableId() = 2

    fun initViews() {

        // In dark theme the title gets a top margin equal to the status bar height. The dark
        // branch of initStatusBar does not set fitsSystemWindows, so without this margin the title
        // would sit under the status bar.
        if (FunUtils.isDarkTheme()) {
            findViewById<RelativeLayout>(R.id.rlLayout).setBackgroundResource(R.color._21272E)
            findViewById<TitleView>(R.id.titleView).setLeftSrc(R.drawable.ic_login_back)
            findViewById<TitleView>(R.id.titleView).setBackgroundColor(getResColor(R.color._2A313A))
            (findViewById<TitleView>(R.id.titleView).layoutParams as RelativeLayout.LayoutParams).topMargin = BarUtils.getStatusBarHeight()
        }

        findViewById<TitleView>(R.id.titleView).setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })

        findViewById<ImageView>(R.id.feedbackImg).setOnClickListener {
            LogUpUtils.userAction("反馈", "用户反馈-写反馈", "无", "点击写反馈按钮")
            DialogUtils.showFeedbackDialog(this@FeedbackAt)
            XsApp.getInstance().trackEvent(Statistics.FEEDBACK, Statistics.FEEDBACK_WRITE)
        }

        // The adapter shows this view in place of rows whenever its data list is empty.
        val view = View.inflate(this, R.layout.vw_no_data, null)
        view.findViewById<ImageView>(R.id.rl_img).setImageResource(R.drawable.ic_not_feedback)
        view.findViewById<TextView>(R.id.tv_no_data).text = "暂时还没有反馈哦~"

        feedBackAdapter.emptyView = view
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        feedBackAdapter.bindToRecyclerView(findViewById(R.id.mRecyclerView))
        // Only ivImg is registered as a clickable child in convert, and only when item.img is
        // non-empty, so a click here always refers to an item that has an image.
        feedBackAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                PhotoViewAt.start(this@FeedbackAt, (adapter!!.getItem(position) as FeedBackListResp.FeedBackListResult.FeedBackListBean).img!!)
            }
        })

        // A pull-down reloads the list through the same view-model call that refreshFeedbackList
        // uses, here with the refresh flag false.
        findViewById<SmartRefreshLayout>(R.id.mRefresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {}

            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.loadFeedbackList(this@FeedbackAt, false)
            }
        })

        // Runs once per page open, because initData calls initViews.
        EventManager.postRedDotFlagEvent("9", false)
    }

    /**
     * Inner class so that convert can use the activity's getResColor.
     */
    inner class FeedBackAdapter : BaseQuickAdapter<FeedBackListResp.FeedBackListResult.FeedBackListBean, BaseViewHolder>(R.layout.it_feedback) {
        /**
         * A row has two blocks, decided by which strings are empty. For example, content "x" with
         * no reply shows rl_user and topLayout and hides ll_service. Empty content with reply "y"
         * hides rl_user and topLayout and shows ll_service without its divider or top margins.
         */
        override fun convert(helper: BaseViewHolder, item: FeedBackListResp.FeedBackListResult.FeedBackListBean) {
            if (!TextUtils.isEmpty(item.content)) {
                helper.setGone(R.id.rl_user, true)
                helper.setText(R.id.user_content, item.content)
                helper.setText(R.id.user_tel, item.contact)
                helper.setText(R.id.user_time, FunUtils.timeStampToString(Integer.valueOf(item.create_at)))
                helper.addOnLongClickListener(R.id.user_content)
                helper.getView<TextView>(R.id.user_content).setOnLongClickListener {
                    // 长按复制反馈内容
                    val clipboard = it.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, item.content))
                    true
                }
                // setGone(id, true) makes the view visible, so the image appears only when the
                // item has an image URL.
                if (!TextUtils.isEmpty(item.img)) {
                    helper.setGone(R.id.ivImg, true)
                    helper.getView<ImageView>(R.id.ivImg).let {
                        helper.addOnClickListener(R.id.ivImg)
                        ImgLoader.loadBookCover(it, item.img)
                    }
                } else {
                    helper.setGone(R.id.ivImg, false)
                }
                ImgLoader.loadAvatar(helper.getView<ImageView>(R.id.iv_user_avatar), item.user_avatar)
            } else {
                helper.setGone(R.id.rl_user, false)
            }

            val ll_service = helper.getView<LinearLayout>(R.id.ll_service)
            val topLayout = helper.getView<LinearLayout>(R.id.topLayout)
            // topLayout and ll_service are toggled as opposites: topLayout shows only on rows
            // without a reply.
            if (TextUtils.isEmpty(item.reply)) {
                ll_service.visibility = View.GONE
                topLayout.visibility = View.VISIBLE
            } else {
                ll_service.visibility = View.VISIBLE
                topLayout.visibility = View.GONE

                // With no user block above it, the reply drops its divider and top margins so it
                // starts flush at the top of the row. These layoutParams are changed in place on
                // the reused holder.
                if (TextUtils.isEmpty(item.content)) {
                    helper.setGone(R.id.serverLine, false)
                    val params = helper.getView<LinearLayout>(R.id.ll_service).layoutParams as LinearLayout.LayoutParams
                    params.topMargin = 0
                    val params2 = helper.getView<LinearLayout>(R.id.llSeverContent).layoutParams as LinearLayout.LayoutParams
                    params2.topMargin = 0
                } else {
                    // A reused holder gets the layout's divider and margins back.
                    helper.setGone(R.id.serverLine, true)
                    (helper.getView<LinearLayout>(R.id.ll_service).layoutParams as LinearLayout.LayoutParams).topMargin = ConvertUtils.dp2px(10f)
                    (helper.getView<LinearLayout>(R.id.llSeverContent).layoutParams as LinearLayout.LayoutParams).topMargin = ConvertUtils.dp2px(10f)
                }

                ImgLoader.loadAvatar(helper.getView<ImageView>(R.id.iv_service_avatar), item.service_avatar)
                helper.setText(R.id.tv_service_content, item.reply)
                helper.getView<TextView>(R.id.tv_service_content).setOnLongClickListener {
                    // 长按复制客服回复
                    val clipboard = it.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, item.reply))
                    true
                }
                // reply_at goes through the same Integer.valueOf conversion as create_at before
                // formatting.
                helper.setText(R.id.tv_service_time, FunUtils.timeStampToString(Integer.valueOf(item.reply_at)))
                //--布局参数---------------------------------------
                val params = helper.getView<LinearLayout>(R.id.ll_service).layoutParams as LinearLayout.LayoutParams
                // Applied on every row that has a reply, so the reply block always ends with 15dp
                // of space below it.
                params.bottomMargin = ConvertUtils.dp2px(15f)                  //底边距
            }

            // The hint strip color follows the theme each time a row is bound.
            if (FunUtils.isDarkTheme()) {
                helper.getView<TextView>(R.id.tvHint).setBackgroundColor(getResColor(R.color._2A313A))
            } else {
                helper.getView<TextView>(R.id.tvHint).setBackgroundColor(getResColor(R.color.common_divider))
            }

        }
    }

    override fun initData() {
        super.initData()
        // initViews must run first, so that the adapter, empty view and refresh listener exist
        // before the first load is requested.
        initViews()
        viewModel.loadFeedbackList(this@FeedbackAt, true, true)
    }

    fun openAlbumWithPermission() {
        // If the permission is missing, the album is opened later from onRequestPermissionsResult
        // instead of here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), PERMISSION_STORAGE)
        } else {
            CropImageUtils.getInstance().openAlbum(this);
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSION_STORAGE -> {
                //从相册选择图片时需要检查手机的sd卡权限
                if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CropImageUtils.getInstance().openAlbum(this)
                } else {
                    ToastUtils.showSingleToast("手机sd卡权限授予失败")
                }
                return
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is handed to CropImageUtils. Of the three callbacks only
        // selectPictureFinish acts; crop and camera results are ignored.
        CropImageUtils.getInstance().onActivityResult(this, requestCode, resultCode, data, object : CropImageUtils.OnResultListener {
            override fun cropPictureFinish(path: String?) {
            }

            override fun takePhotoFinish(path: String?) {
            }

            override fun selectPictureFinish(path: String?) {
                // A null path means no picture was chosen, so no file is stored and no event is
                // posted.
                if (path != null) {
                    file = File(path)
                    // RxBus subscribers receive the chosen image as a File wrapped in
                    // FeedbackFileEvent.
                    RxBus.getDefault().post(FeedbackFileEvent(file!!));
                }
            }
        })
    }

    /**
     * 刷新当前的反馈列表
     */
    fun refreshFeedbackList(isRefresh: Boolean, isFirst: Boolean = false) {
        // Public entry point for reloading the list. isFirst defaults to false, so only initData's
        // call passes true for both flags.
        viewModel.loadFeedbackList(this@FeedbackAt, isRefresh, isFirst)
    }

    /**
     * Besides returning the title, each call also records a page view through apply.
     */
    override fun getPageTitle(): String = "意见反馈页".apply { XsApp.getInstance().recordPageView("意见反馈页") }

    override fun initStatusBar() {
        // The dark theme uses light status-bar icons on the dark title color. The light theme uses
        // dark icons on white and fits system windows.
        if (FunUtils.isDarkTheme()) {
            ImmersionBar.with(this)
                    .reset()
                    .statusBarDarkFont(false)
                    .statusBarColor(R.color._2A313A)
                    .init()
        } else {
            ImmersionBar.with(this)
                    .reset()
                    .navigationBarEnable(false)
                    .statusBarColor(R.color.white)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(true)
                    .init()
        }
    }

}
