package com.zalratec.vmnovel.data.entity

/**
 * Carries no flag value; only the type is conveyed to receivers.
 */
class UpdateBookFlagEvent {
}
