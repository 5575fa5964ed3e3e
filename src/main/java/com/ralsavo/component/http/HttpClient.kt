package com.ralsavo.component.http

import com.ralsavo.unit.init.NetUnit
import okhttp3.OkHttpClient
import okhttp3.Protocol
import sg.bigo.bigohttp.stat.HttpStatInterceptor
import sg.bigo.bigohttp.stat.IpRecordInterceptor

// OkHttp clients built lazily from the http service's clients and limited to HTTP/1.1.

val userAgent: String = "RalsaVo-Android"

/**
 * Built on first access, so NetUnit.httpService must be ready by then. Unlike the other clients,
 * this one adds no stat or IP interceptors.
 */
val httpClientProto: OkHttpClient by lazy {
    NetUnit.httpService.uploadClient.newBuilder()
        .protocols(listOf(Protocol.HTTP_1_1))
        .build()
}

/**
 * Each client copies a different base client of the http service and pins HTTP/1.1.
 */
val httpClientDownload: OkHttpClient by lazy {
    NetUnit.httpService.pingClient.newBuilder()
        .z(HttpStatInterceptor())
        .y(IpRecordInterceptor())
        .protocols(listOf(Protocol.HTTP_1_1))
        .build()
}

val httpClientUpload: OkHttpClient by lazy {
    NetUnit.httpService.longPollClient.newBuilder()
        .z(HttpStatInterceptor())
        .y(IpRecordInterceptor())
        .protocols(listOf(Protocol.HTTP_1_1))
        .build()
}

val httpClient: OkHttpClient by lazy {
    NetUnit.httpService.defaultClient.newBuilder()
        .z(HttpStatInterceptor())
        .y(IpRecordInterceptor())
        .protocols(listOf(Protocol.HTTP_1_1))
        .build()
}
