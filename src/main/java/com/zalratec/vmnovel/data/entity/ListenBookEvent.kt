package com.zalratec.vmnovel.data.entity

/**
 * Has no fields, so a fresh instance per use costs only an allocation.
 */
class ListenBookEvent {
}
