package com.zalratec.vmnovel.data.entity

/**
 * Carries no error detail; only the type is conveyed to receivers.
 */
class UpgradeFailEvent {
}
