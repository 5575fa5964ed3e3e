/*
 * Implements the HttpAdapter calls on top of OkHttp. Each method builds a Request, picks a client
 * by type from the HttpProfile and enqueues the call asynchronously with a BodyCallback. Results
 * therefore arrive through the success or failure function on OkHttp's threads rather than as
 * return values. GET sends no body, POST sends either a form or a JSON string, and upload sends
 * one multipart file part.
 */
package sg.bigo.terra_http_impl

import java.io.File
import java.io.IOException
import java.util.HashMap
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import sg.bigo.mobile.android.flutter.terra.adapter.HttpAdapter
import sg.bigo.mobile.android.flutter.terra.adapter.HttpProfile
import sg.bigo.mobile.android.flutter.terra.adapter.HttpResponse
import sg.bigo.mobile.android.flutter.terra.adapter.TerraRequestType

class TerraHttpClient(profile: HttpProfile) : HttpAdapter {

    /**
     * Both the default client and the per-type map are read from the profile once, at
     * construction.
     */
    private var defaultClient = profile.getClient()
    private var clientsByType = profile.getClients()

    /**
     * Falls back to defaultClient for a blank or whitespace-only type and for any type missing
     * from the map. For example, " " and an unknown "x" both yield defaultClient.
     */
    private fun getClient(type: String): OkHttpClient {
        if (type.trim().isEmpty()) return defaultClient
        return clientsByType[type] ?: return defaultClient;
    }

    override fun get(url: String, clientType: String, success: (response: HttpResponse) -> Unit, failure: (e: IOException) -> Unit) {
        val request = Request.Builder().get().url(url).build()
        val call = getClient(clientType).newCall(request)
        call.enqueue(BodyCallback(failure, success))
    }

    @Suppress("UNCHECKED_CAST")
    override fun post(url: String, clientType: String, body: Any?, requestType: TerraRequestType, success: (response: HttpResponse) -> Unit, failure: (e: IOException) -> Unit) {
        // For FORMBODY the body must be a HashMap or null, and null yields an empty form. Because
        // the generic cast is unchecked, a non-String value fails only when it is added.
        val requestBody: RequestBody = if (requestType == TerraRequestType.FORMBODY) {
            val j = body as HashMap<String, String>?
            val formBody = FormBody.Builder()
            j?.let { j.entries.forEach { s -> formBody.add(s.key, s.value) } }
            formBody.build()
        } else {
            // Any other request type expects a String, which is sent as UTF-8 JSON.
            val data = body as String
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data)
        }
        val request = Request.Builder().url(url).post(requestBody).build()
        val call = getClient(clientType).newCall(request)
        call.enqueue(BodyCallback(failure, success))
    }

    override fun upload(url: String, clientType: String, fileName: String, filePath: String, success: (response: HttpResponse) -> Unit, failure: (e: IOException) -> Unit) {
        // The file goes under the form field name "file", with fileName as its reported name. Its
        // bytes are read from filePath when OkHttp writes the request.
        val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("multipart/form-data"), File(filePath)))
                .build()
        val request = Request.Builder().url(url).post(requestBody).build()
        val call = getClient(clientType).newCall(request)
        call.enqueue(BodyCallback(failure, success))
    }

}
