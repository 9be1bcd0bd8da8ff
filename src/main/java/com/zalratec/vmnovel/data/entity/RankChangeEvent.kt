package com.zalratec.vmnovel.data.entity

/**
 * Stateless with identity-based equality, so equals cannot merge duplicate instances.
 */
class RankChangeEvent {
}
