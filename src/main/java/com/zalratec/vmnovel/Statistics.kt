/*
 * Constants for statistics page and event names: the first three are page titles in Chinese, the
 * rest are snake_case event keys.
 */
package com.zalratec.vmnovel

/** Names of the statistics events and pages. */
object Statistics {
    const val PAGE_HOME = "首页"
    const val ACT_SPLASH = "启动页"
    const val BOOK = "书籍详情页"
    const val HOME_TAB_CLICK = "home_tab_click"
    const val REWARD_VIDEO_EVENT = "reward_video"
    const val REWARD_VIDEO_CACHED = "reward_video_cached"
    const val CHANNEL_DELETE = "channel_delete"
    const val CHANNEL_ADD = "channel_add"
    const val FEEDBACK = "feedback"
    const val FEEDBACK_WRITE = "feedback_write"
    const val HOT_SEARCH_TAB_CLICK = "hot_search_tab_click"
}
