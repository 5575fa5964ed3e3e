/*
 * Hands Terra httpClientProto as its default OkHttp client and an empty map of named clients.
 */
package com.ralsavo.flutter

import com.ralsavo.component.http.httpClientProto
import okhttp3.OkHttpClient
import sg.bigo.mobile.android.flutter.terra.adapter.HttpProfile

internal class HttpClientProvider : HttpProfile {

    override fun getClient(): OkHttpClient {
        return httpClientProto
    }

    override fun getClients(): Map<String, OkHttpClient> {
        return hashMapOf()
    }

}
