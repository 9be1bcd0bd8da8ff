/*
 * Lets the user edit their book-city channel tabs in two grids: their own channels, which can be
 * dragged into a new order, and channels they can add. Channel lists come from the app's init
 * config, otherwise from the channel API, and from a cached response if that request fails.
 * Tapping a delete icon in the first grid moves that channel into the second grid, and tapping a
 * channel in the second moves it back, so the two adapters pass items to each other through the
 * activity's fields. The edit button and a finished drag both set the canEditor flag, which
 * controls whether delete icons show. On destroy, the final list is posted as an event and sent to
 * the server as comma-separated ids.
 */
package com.zalratec.vmnovel.ui.activity.main.bookcity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.Statistics
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.ChannelBean
import com.zalratec.vmnovel.data.entity.MyChannelResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.utils.ToastUtils
import com.zalratec.vmnovel.utils.manager.EventManager
import com.zalratec.vmnovel.utils.manager.PrefsManager

class BookCityTabEditorAt : BaseActivity() {

    companion object Factory {
        /**
         * Opens this editor from any activity; it passes no extras.
         */
        fun launch(context: Activity) {
            context.startActivity(
                Intent(
                    context,
                    BookCityTabEditorAt::class.java
                )
            )
        }
    }

    /**
     * Adapter for the user's own channels; the list it starts with is the one passed to
     * setupMyTabRecycler.
     */
    inner class ItemDragAdp(data: List<ChannelBean>) :
        BaseItemDraggableAdapter<ChannelBean, BaseViewHolder>(R.layout.it_tab_editor, data) {

        //条目绑定
        override fun convert(helper: BaseViewHolder, item: ChannelBean) {
            helper.setText(R.id.tabTv, item.channel_name)
            val deleteIv = helper.getView<ImageView>(R.id.deleteIv)
            // Visibility is read from canEditor only at bind time, so any change to the flag needs
            // notifyDataSetChanged to show.
            deleteIv.visibility = if (canEditor) View.VISIBLE else View.GONE
            deleteIv.setOnClickListener {
                // Keeps at least one channel in this grid; layoutPosition is negative when the
                // holder is not laid out, and such taps are ignored.
                if (this@ItemDragAdp.data.size > 1 && helper.layoutPosition >= 0) {
                    // The channel is added to the other grid before it is removed here, so the
                    // same item object moves across.
                    tabAdapter?.addData(item)
                    this@ItemDragAdp.remove(helper.layoutPosition)
                    // Blocks repeat taps on this view; a rebind calls setOnClickListener again,
                    // which makes the view clickable again.
                    deleteIv.isClickable = false
                    XsApp.getInstance().trackEvent(Statistics.CHANNEL_DELETE, item.channel_name)
                } else {
                    ToastUtils.showSingleToast("手下留情，已经是最后一个频道了~")
                }
            }
        }
    }

    /**
     * Adapter for channels that can be added; it starts empty and is filled by replaceData. Unlike
     * the other grid, it has no minimum size.
     */
    inner class TabAdapter :
        BaseQuickAdapter<ChannelBean, BaseViewHolder>(R.layout.it_tab_editor) {
        override fun convert(helper: BaseViewHolder, item: ChannelBean) {
            helper.setText(R.id.tabTv, item.channel_name)
            val tabTv = helper.getView<TextView>(R.id.tabTv)
            tabTv.setOnClickListener {
                if (helper.layoutPosition >= 0) {
                    itemDragAdp?.addData(item)
                    this@TabAdapter.remove(helper.layoutPosition)
                    tabTv.isClickable = false
                    XsApp.getInstance().trackEvent(Statistics.CHANNEL_ADD, item.channel_name)
                }
            }
        }
    }

    private var itemDragAdp: ItemDragAdp? = null
    private var tabAdapter: TabAdapter? = null
    /**
     * Shared edit mode, set by the edit button and by the end of a drag.
     */
    private var canEditor = false
    /**
     * Holds the last my_channel list that was loaded.
     */
    private var normalTabList: List<ChannelBean>? = null

    override fun getLayoutId() = R.layout.at_tab_editor
    override fun getPageTitle() = "全部频道页面"

    override fun initData() {
        loadChannels()
    }

    /**
     * Uses the first source that has data: the init config's nav_info, then the channel API, then
     * the cached book-city title response if the API fails.
     */
    private fun loadChannels() {
        val navInfo = XsApp.getInstance().getInitConfig().nav_info
        if (navInfo != null) {
            navInfo.my_channel?.let {
                normalTabList = it
                setupMyTabRecycler(it)
            }
            navInfo.default_channel?.let {
                // tabAdapter is created in initView; if it is still null here, the safe call skips
                // this step and the default channels are not shown.
                tabAdapter?.replaceData(it)
            }
        } else {
            showLoading()
            BookApi.getInstance().channel.subscribe(object :
                SimpleEasySubscriber<MyChannelResp>() {
                override fun onSuccess(resp: MyChannelResp) {
                    super.onSuccess(resp)
                    resp.result?.my_channel?.let {
                        normalTabList = it
                        setupMyTabRecycler(it)
                    }
                    resp.result?.default_channel?.let {
                        tabAdapter?.replaceData(it)
                    }
                }

                override fun getClassType(): Class<MyChannelResp> {
                    return MyChannelResp::class.java
                }

                // Hides the loading indicator on both success and failure, matching showLoading
                // above.
                override fun onFinish(isSuccess: Boolean, t: MyChannelResp?, e: Throwable?) {
                    super.onFinish(isSuccess, t, e)
                    dismissLoading()
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    val result = PrefsManager.getBookCityTitleCache()?.result
                    result?.my_channel?.let {
                        normalTabList = it
                        setupMyTabRecycler(it)
                    }
                    result?.default_channel?.let {
                        tabAdapter?.replaceData(it)
                    }
                }
            })
        }
    }

    /**
     * Each call builds a new adapter and touch helper and attaches them to myTabRv, replacing the
     * earlier adapter.
     */
    private fun setupMyTabRecycler(channels: List<ChannelBean>) {
        itemDragAdp = ItemDragAdp(channels)
        findViewById<RecyclerView>(R.id.myTabRv).layoutManager = GridLayoutManager(this, 4)
        val callback = ItemDragAndSwipeCallback(itemDragAdp)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(findViewById(R.id.myTabRv))
        // 开启拖拽
        itemDragAdp?.enableDragItem(itemTouchHelper)
        itemDragAdp?.setOnItemDragListener(dragListener)
        findViewById<RecyclerView>(R.id.myTabRv).adapter = itemDragAdp
    }

    override fun initView() {
        findViewById<View>(R.id.layout).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        tabAdapter = TabAdapter()
        findViewById<RecyclerView>(R.id.commendTabRv).layoutManager = GridLayoutManager(this, 4)
        tabAdapter?.bindToRecyclerView(findViewById(R.id.commendTabRv))
        findViewById<TextView>(R.id.editorTv).setOnClickListener {
            // The label text is the toggle state: the edit label switches to edit mode and the
            // done label, and any other text switches back.
            if (findViewById<TextView>(R.id.editorTv).text == "编辑") {
                canEditor = true
                findViewById<TextView>(R.id.editorTv).text = "完成"
            } else {
                canEditor = false
                findViewById<TextView>(R.id.editorTv).text = "编辑"
            }
            itemDragAdp?.notifyDataSetChanged()
        }
        findViewById<TitleView>(R.id.title_bar).setOnClickRightListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sends the order the user left. If the channel list never loaded, the adapter is null and
        // nothing is posted or sent.
        itemDragAdp?.data?.let {
            EventManager.postUpdateTabEvent(it)
            editTab(it)
        }
    }

    /**
     * Joins ids in display order. For example, ids 3, 7 and 9 build "3,7,9," and removeSuffix
     * turns this into "3,7,9".
     */
    private fun editTab(list: List<ChannelBean>) {
        val editor = StringBuilder()
        for (i in list.indices) {
            editor.append(list[i].channel_id.toString()).append(",")
        }
        BookApi.getInstance().editChannel(editor.toString().removeSuffix(","))
            .subscribe(object : SimpleEasySubscriber<Any>() {
                override fun getClassType(): Class<Any> {
                    return Any::class.java
                }
            })
    }

    // 拖拽结束后自动进入编辑状态
    private val dragListener = object : OnItemDragListener {

        override fun onItemDragMoving(
            source: RecyclerView.ViewHolder,
            from: Int,
            target: RecyclerView.ViewHolder,
            to: Int
        ) {
        }

        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        }

        // Dragging while not in edit mode switches to edit mode, updates the button label and
        // rebinds the grid so delete icons show.
        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
            if (!canEditor) {
                canEditor = true
                itemDragAdp?.notifyDataSetChanged()
                findViewById<TextView>(R.id.editorTv).text = "完成"
            }
        }
    }
}
