/*
 * Turns an OkHttp response into either a parsed entity for the HttpCallback or an error code for
 * the shared failure handler. Successful HTTP replies are read as text and unmarshalled into a
 * fresh entity from the callback. Other statuses pass the HTTP code itself, and transport failures
 * use 1050.
 */
package sg.bigo.httplogin.ext

import com.google.gson.JsonSyntaxException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import sg.bigo.bigohttp.BigoLog
import sg.bigo.httplogin.HttpLoginConfig
import sg.bigo.httplogin.result.HttpCallback
import sg.bigo.httplogin.result.JsonSerializable
import sg.bigo.httplogin.result.JsonUnmarshallable
import java.io.IOException

internal class BigoProtoCallback<E : JsonUnmarshallable>(
    private val callback: HttpCallback<E>,
    private val handler: (code: Int, throwable: Throwable?) -> Unit,
    private val request: JsonSerializable
) : Callback {
    override fun onResponse(call: Call, response: Response) {
        val retCode = response.code()
        val success = response.isSuccessful
        var bodyString: String? = null
        if (success) {
            // string() reads the whole body and closes it; a null body leaves bodyString null and
            // leads to code 1000 below.
            bodyString = response.body()?.string()
            val entity = callback.createEntity()
            if (entity == null) {
                handler(1050, Exception("new instance is null!"))
                return
            }
            if (bodyString == null) {
                handler(1000, Exception("bodyString is null!"))
                return;
            }
            // Only JSON syntax errors become code 1000; any other exception from parsing or
            // onSuccess3 is not caught here.
            try {
                val body = entity.unMarshallJson<E>(bodyString)
                callback.onSuccess3(body)
                if (HttpLoginConfig.isDebug)
                    BigoLog.logError("BigoProtoClient", "onSuccess:${request.getUrl()}, code:$retCode, res:$bodyString")
            } catch (err: JsonSyntaxException) {
                handler(1000, err)
            }
        } else {
            // Closing the unread body releases the connection; a 404, for example, reaches the
            // handler as (404, null).
            response.body()?.close()
            handler(retCode, null)
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        handler(1050, e)
    }
}
