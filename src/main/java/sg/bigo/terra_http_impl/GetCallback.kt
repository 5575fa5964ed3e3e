/*
 * Bridges OkHttp's Callback to plain functions. Network failures are forwarded unchanged, and
 * every response, including error statuses, becomes an HttpResponse with its code, body bytes and
 * headers.
 */
package sg.bigo.terra_http_impl

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import sg.bigo.mobile.android.flutter.terra.adapter.HttpResponse

class GetCallback(private val failureHandler: (IOException) -> Unit,
                  private val successHandler: (HttpResponse) -> Unit) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        failureHandler(e)
    }

    override fun onResponse(call: Call, response: Response) {
        val httpResponse = HttpResponse()
        httpResponse.statusCode = response.code()
        // A response without a body yields a null stream; a present body is fully buffered into a
        // byte array.
        httpResponse.stream = response.body()?.bytes()
        // toMultimap keeps repeated header names as lists of all their values.
        httpResponse.headers = response.headers().toMultimap()

        successHandler(httpResponse)
    }

}
