package com.zalratec.vmnovel.data.entity

/**
 * Carries no fields, so only the type itself tells receivers anything.
 */
class AdBeanRefreshEvent {
}
