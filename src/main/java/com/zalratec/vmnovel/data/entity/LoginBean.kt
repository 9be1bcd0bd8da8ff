package com.zalratec.vmnovel.data.entity

class LoginBean {
    var token: String = ""
    /** 1 = guest, 2 = password login. */
    var login_type: Int? = null
}
