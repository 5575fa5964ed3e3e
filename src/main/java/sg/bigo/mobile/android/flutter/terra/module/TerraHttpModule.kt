/*
 * Module named TerraHttp that turns one HttpRequest from a call into a request on its HttpAdapter,
 * which createAdapterFromProfile builds as an HttpClient from the HttpProfile given to the
 * constructor. fetch dispatches on method and, for POST, on type. Every path reports through the
 * ResultSender, either as success with HttpResponse.toMap or as an error with code "terra http
 * error" and either the exception text or a reason.
 */
package sg.bigo.mobile.android.flutter.terra.module

import sg.bigo.mobile.android.flutter.terra.Adapter
import sg.bigo.mobile.android.flutter.terra.BaseAdapterProfileModule
import sg.bigo.mobile.android.flutter.terra.ResultSender
import sg.bigo.mobile.android.flutter.terra.ValueReader
import sg.bigo.mobile.android.flutter.terra.adapter.HttpAdapter
import sg.bigo.mobile.android.flutter.terra.adapter.HttpProfile
import sg.bigo.mobile.android.flutter.terra.adapter.TerraRequestType
import sg.bigo.mobile.android.flutter.terra.impl.HttpClient

class TerraHttpModule(profile: HttpProfile) : BaseAdapterProfileModule<HttpProfile, HttpAdapter>(profile) {

    companion object {
        @JvmStatic
        val moduleName = "TerraHttp"
    }

    override fun getAdapterClass(): Class<HttpAdapter> {
        return HttpAdapter::class.java
    }

    override fun createAdapterFromProfile(profile: HttpProfile): HttpAdapter {
        return HttpClient(profile)
    }

    fun fetch(call: ValueReader<HttpRequest>, result: ResultSender<Map<String, Any>>) {
        // The method match is case-sensitive: only the exact strings GET and POST are handled, so
        // a lowercase get falls through to the unsupported branch.
        if (call.value.method == "GET") {
            (adapter as HttpAdapter).get(
                    call.value.url,
                    call.value.clientType,
                    onResponse = { result.success(it.toMap()) },
                    onError = { result.error("terra http error", it.toString()) }
            )
        } else if (call.value.method == "POST") {
            // Type json posts data as JSON, file calls upload, and any other type value posts data
            // as FORMBODY. For file, a missing fileName or filePath sends an error and returns
            // from fetch before upload runs.
            if (call.value.type == "json") {
                (adapter as HttpAdapter).post(
                        call.value.url,
                        call.value.clientType,
                        call.value.data,
                        TerraRequestType.JSON,
                        onResponse = { result.success(it.toMap()) },
                        onError = { result.error("terra http error", it.toString()) }
                )
            } else if (call.value.type == "file") {
                (adapter as HttpAdapter).upload(
                        call.value.url,
                        call.value.clientType,
                        call.value.fileName ?: run { result.error("terra http error", "fileName is required"); return },
                        call.value.filePath ?: run { result.error("terra http error", "filePath is required"); return },
                        onResponse = { result.success(it.toMap()) },
                        onError = { result.error("terra http error", it.toString()) }
                )
            } else {
                (adapter as HttpAdapter).post(
                        call.value.url,
                        call.value.clientType,
                        call.value.data,
                        TerraRequestType.FORMBODY,
                        onResponse = { result.success(it.toMap()) },
                        onError = { result.error("terra http error", it.toString()) }
                )
            }
        } else {
            // The error message names the received method, for example "unsupported method: PUT".
            result.error("terra http error", "unsupported method: ${call.value.method}")
        }
    }
}
