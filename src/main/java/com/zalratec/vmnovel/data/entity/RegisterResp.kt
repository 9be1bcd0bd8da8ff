/*
 * Envelope for the login and logout calls, holding the resulting login info.
 */
package com.zalratec.vmnovel.data.entity

class RegisterResp : BaseBean() {
    var result: RegisterResult? = null

    class RegisterResult {
        var login_info: LoginBean? = null
    }
}
