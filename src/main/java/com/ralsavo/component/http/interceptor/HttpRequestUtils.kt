/*
 * Request helpers: add a header only when it is missing, and read the body as text.
 */
package com.ralsavo.component.http.interceptor

import okhttp3.Request
import okio.Buffer
import java.io.IOException

internal fun Request.setHeaderIfAbsent(name: String, value: String): Request {
    return if (header(name) == null) {
        newBuilder().header(name, value).build()
    } else {
        this
    }
}

internal fun Request.bodyToString(): String {
    return try {
        val copy = newBuilder().build()
        val buffer = Buffer()
        // No body leaves the buffer empty, giving an empty string.
        copy.body()?.writeTo(buffer)
        buffer.readUtf8()
    } catch (ex: IOException) {
        "resp null"
    }
}
