package com.zalratec.vmnovel.data.entity

/**
 * A stateless marker class whose instances differ only by identity.
 */
class WakeUpEvent {
}
