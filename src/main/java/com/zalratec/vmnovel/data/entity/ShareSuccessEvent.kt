package com.zalratec.vmnovel.data.entity

/**
 * Carries no data, so receivers learn only that this type arrived.
 */
class ShareSuccessEvent {
}
