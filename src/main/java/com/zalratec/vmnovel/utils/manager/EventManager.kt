package com.zalratec.vmnovel.utils.manager

import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.db.ShuJiaDao
import com.zalratec.vmnovel.data.entity.AccChangeEvent
import com.zalratec.vmnovel.data.entity.ChannelBean
import com.zalratec.vmnovel.data.entity.LoginEvent
import com.zalratec.vmnovel.data.entity.RedDotFlagEvent
import com.zalratec.vmnovel.data.entity.RefreshCollectionListEvent
import com.zalratec.vmnovel.data.entity.UpdateBookFlagEvent
import com.zalratec.vmnovel.data.entity.UpdateTabEvent
import me.goldze.mvvmhabit.bus.RxBus

/** Posts the app's events on the bus. */
object EventManager {
    private fun post(event: Any) = RxBus.getDefault().post(event)

    /** Stores the red dot of [type] (read back by getRedDotNotify), then tells the screens. */
    fun postRedDotFlagEvent(type: String, show: Boolean) {
        PrefsManager.setRedDotNotify(type, show)
        post(RedDotFlagEvent(type, show))
    }

    fun postLoginEvent(isLogout: Boolean) = post(LoginEvent(isLogout))

    fun postAccChangeEvent(avatarUrl: String) = post(AccChangeEvent(avatarUrl))

    fun postUpdateTabEvent(list: List<ChannelBean>) = post(UpdateTabEvent(list))

    /** Reloads the shelf from the database into XsApp and tells the shelf and its badge. */
    fun refreshCollectionList() {
        XsApp.getInstance().shuJiaList = ShuJiaDao.getAll()
        post(RefreshCollectionListEvent())
        post(UpdateBookFlagEvent())
    }
}
