package com.zalratec.vmnovel.data.entity

/**
 * Holds no status value despite its name; only its type matters.
 */
class CheckSignStatus {
}
