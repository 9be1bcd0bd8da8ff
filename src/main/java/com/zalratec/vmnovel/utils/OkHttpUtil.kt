/*
 * Wraps one shared OkHttp client with three blocking helpers: a GET, a JSON POST and a form POST
 * with custom headers, each returning the response body text. They run on the calling thread, so
 * they must not be called on the Android main thread. The GET and the JSON POST turn failures into
 * an empty string, while the form POST lets exceptions reach the caller.
 */
package com.zalratec.vmnovel.utils

import java.io.IOException
import java.lang.reflect.InvocationTargetException
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

object OkHttpUtil {
    /**
     * Shared by all helpers, so connections are pooled across calls.
     */
    val client = OkHttpClient()
    val JSON: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()

    // 同方法-同步
    fun get(address: String): String {
        val request = Request.Builder().url(address).build()
        try {
            // A missing body also gives an empty string.
            return client.newCall(request).execute().body?.string().orEmpty()
        } catch (e: IOException) {
            MLog.e("=========>>> " + e.message)
        } catch (e: Throwable) {
            // Any other failure also yields an empty result.
        }
        return ""
    }

    @Throws(IOException::class)
    fun post(url: String, json: String): String? {
        val requestBody = RequestBody.create(JSON, json)
        val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .build()

        try {
            // use closes the response; a null body returns null, unlike the empty string returned
            // on failure.
            client.newCall(request).execute().use { response -> return response.body?.string() }
        } catch (e: Exception) {
            MLog.e("=========>>> " + e.message)
        }
        return ""
    }


    @Throws(IOException::class, IllegalAccessException::class, InvocationTargetException::class)
    fun post(
            url: String,
            body: HashMap<String, String>,
            headers: Headers
    ): String? {
        val formBody = FormBody.Builder()
        for (key in body.keys) {
            formBody.add(key, body[key]!!)
        }
        val request = Request.Builder()
                .url(url)
                .headers(headers)
                .post(formBody.build())
                .build()
        // Exceptions from execute reach the caller; use still closes the response.
        client.newCall(request).execute().use { response ->
            return response.body?.string()
        }
    }
}
