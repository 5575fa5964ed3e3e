/*
 * Adapts an OkHttp Callback to two Kotlin functions. A transport IOException goes to the failure
 * handler, while any received response, whatever its status code, is copied into an HttpResponse
 * and passed to the success handler.
 */
package sg.bigo.terra_http_impl

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import sg.bigo.mobile.android.flutter.terra.adapter.HttpResponse

class BodyCallback(private val failureHandler: (IOException) -> Unit,
                   private val successHandler: (HttpResponse) -> Unit) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        failureHandler(e)
    }

    override fun onResponse(call: Call, response: Response) {
        val httpResponse = HttpResponse()
        httpResponse.setStatusCode(response.code())
        // A missing body leaves the stream null; otherwise the whole body is read into memory
        // here.
        httpResponse.setStream(response.body()?.bytes())
        httpResponse.setHeaders(response.headers().toMultimap())

        successHandler(httpResponse)
    }

}
