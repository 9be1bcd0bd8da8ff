/*
 * Envelope for an image upload; its result holds the uploaded file's URL.
 */
package com.zalratec.vmnovel.data.entity

class UploadImgResp : BaseBean() {
    var result: UploadResult? = null

    class UploadResult {
        var url: String? = null
    }
}
