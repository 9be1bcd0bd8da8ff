package com.zalratec.vmnovel.data.entity

/**
 * 更换源，刷新电子书示例
 */
class ChangeSourceEvent {
}
