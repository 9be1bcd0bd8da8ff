/*
 * An event that asks the home screen to change tab. Its companion holds the seven tab numbers, 0
 * through 6, that the event can carry.
 */
package com.zalratec.vmnovel.data.entity

/** Switch the home screen to [tab]. */
class HomeTabEvent(val tab: Int) {
    companion object {
        const val TAB_SHUJIA = 0
        const val TAB_SHUCHENG = 1
        const val TAB_FENLEI = 2
        const val TAB_RANK = 3
        const val TAB_MINE = 4
        const val TAB_PLAYER = 5
        const val TAB_PUSH = 6
    }
}
