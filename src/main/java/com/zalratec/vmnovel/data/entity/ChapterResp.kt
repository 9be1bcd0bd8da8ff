/*
 * Response envelope whose result is one chapter, null by default.
 */
package com.zalratec.vmnovel.data.entity

class ChapterResp : BaseBean() {
    var result: Chapter? = null
}
