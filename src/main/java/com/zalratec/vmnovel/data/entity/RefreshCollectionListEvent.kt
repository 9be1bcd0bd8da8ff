package com.zalratec.vmnovel.data.entity

/**
 * 刷新电子书示例
 */
class RefreshCollectionListEvent {
}
