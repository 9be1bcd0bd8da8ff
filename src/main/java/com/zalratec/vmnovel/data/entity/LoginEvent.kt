package com.zalratec.vmnovel.data.entity

/** The logged-in account changed; [isLogout] when a user logged out (a guest is logged in instead). */
class LoginEvent(val isLogout: Boolean)
