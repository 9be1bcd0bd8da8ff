package com.zalratec.vmnovel.data.entity

/**
 * 重新进入阅读页面
 */
class RecreateReadEvent {
}
