package com.zalratec.vmnovel.data.entity

/**
 * A stateless marker. Being a plain class, two instances never compare equal.
 */
class AutoBuyChapterEvent {
}
