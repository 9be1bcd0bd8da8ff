/*
 * Event that carries whether the home drawer should be open.
 */
package com.zalratec.vmnovel.data.entity

class OpenHomeDrawerEvent(val isOpen: Boolean)
