/*
 * Callback-based HTTP contract: the methods return nothing and report results through onResponse
 * with an HttpResponse or through onError with an IOException.
 */
package sg.bigo.mobile.android.flutter.terra.adapter

import java.io.IOException

import sg.bigo.mobile.android.flutter.terra.Adapter

interface HttpAdapter : Adapter {
    /**
     * requestType selects how body is sent; TerraHttpModule passes JSON for type json and FORMBODY
     * for every other non-file type.
     */
    fun post(
            url: String,
            clientType: String,
            body: Any?,
            requestType: TerraRequestType,
            onResponse: (HttpResponse) -> Unit,
            onError: (IOException) -> Unit
    )

    fun upload(
            url: String,
            clientType: String,
            name: String,
            filePath: String,
            onResponse: (HttpResponse) -> Unit,
            onError: (IOException) -> Unit
    )

    fun get(
            url: String,
            clientType: String,
            onResponse: (HttpResponse) -> Unit,
            onError: (IOException) -> Unit
    )
}
