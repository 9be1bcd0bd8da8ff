package com.zalratec.vmnovel.utils

import android.text.TextUtils
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object ChapterContentUtil {
    /** The key the server encrypts responses with (EasySubscriber passes the same). */
    const val API_KEY = "ZKYm5vSUhvcG9IbXNZTG1pb2"

    /**
     * Decrypts the server's `data` text: Base64, then Triple DES (DESede/ECB/PKCS5Padding) with the
     * 24 UTF-8 bytes of [key] as the key; the server encrypts the same way. Returns "" for null
     * or empty input, and throws for text that is not such a cipher text.
     */
    fun decode(data: String?, key: String): String {
        if (TextUtils.isEmpty(data)) return ""
        val cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "DESede"))
        return String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), Charsets.UTF_8)
    }
}
