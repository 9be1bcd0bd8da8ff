/*
 * Envelope holding the user's profile, returned by both the user info call and the update call.
 */
package com.zalratec.vmnovel.data.entity

class UserInfoResp : BaseBean() {
    var result: UserInfo? = null

    class UserInfo {
        var user_id: Long = 0
        var nickname: String? = null
        /** 1 male, 2 female, else unset. */
        var gender: Int? = null
        var pic: String? = null
    }
}
