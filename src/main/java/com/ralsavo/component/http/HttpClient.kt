@file:JvmName("HttpClients")

package com.ralsavo.component.http

import com.ralsavo.component.http.interceptor.RalsaVoHeaderInterceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import sg.bigo.bigohttp.BigoHttp
import sg.bigo.bigohttp.stat.HttpStatInterceptor
import sg.bigo.bigohttp.stat.IpRecordInterceptor

// OkHttp clients built lazily through BigoHttp and limited to HTTP/1.1. Java callers reach them
// as HttpClients.getHttpClient() and so on.

val userAgent: String = "RalsaVo-Android"

/**
 * The base every client copies: BigoHttp's interceptors (BigoHttp.init must have run: NetUnit's
 * HTTP service does it at the start) and the app's headers.
 */
private val baseClient: OkHttpClient by lazy {
    BigoHttp.newBuilder()
        .addNetworkInterceptor(RalsaVoHeaderInterceptor())
        .build()
}

/**
 * Built on first access. Unlike the other clients, this one adds no stat or IP interceptors.
 */
val httpClientProto: OkHttpClient by lazy {
    baseClient.newBuilder()
        .protocols(listOf(Protocol.HTTP_1_1))
        .build()
}

val httpClientDownload: OkHttpClient by lazy {
    baseClient.newBuilder()
        .addInterceptor(HttpStatInterceptor())
        .addNetworkInterceptor(IpRecordInterceptor())
        .protocols(listOf(Protocol.HTTP_1_1))
        .build()
}

val httpClientUpload: OkHttpClient by lazy {
    baseClient.newBuilder()
        .addInterceptor(HttpStatInterceptor())
        .addNetworkInterceptor(IpRecordInterceptor())
        .protocols(listOf(Protocol.HTTP_1_1))
        .build()
}

val httpClient: OkHttpClient by lazy {
    baseClient.newBuilder()
        .addInterceptor(HttpStatInterceptor())
        .addNetworkInterceptor(IpRecordInterceptor())
        .protocols(listOf(Protocol.HTTP_1_1))
        .build()
}
