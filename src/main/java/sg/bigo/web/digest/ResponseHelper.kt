/*
 * Gates Android logging on WebViewSDK.DEBUG and converts web responses to and from DiskLruCache
 * entries. Each entry keeps the headers as a JSON object string in slot 0 and the body in slot 1.
 * saveStream writes the body and commits, mapToJson builds header JSON in the form parseJsonMap
 * reads, and toWebResponse rebuilds a Response with the default status code.
 */
package sg.bigo.web.digest

import android.util.Log
import java.io.IOException
import java.io.InputStream
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject
import okhttp3.internal.cache.DiskLruCache
import okio.buffer
import okio.source
import sg.bigo.web.WebViewSDK
import sg.bigo.web.model.Response
import sg.bigo.web.model.WebConstants

object ResponseHelper {
    fun logDebug(content: String, name: String? = "DDAI") {
        if (WebViewSDK.DEBUG) {
            Log.d(name, content)
        }
    }

    fun logError(content: String, name: String? = "DDAI") {
        if (WebViewSDK.DEBUG) {
            Log.e(name, content)
        }
    }

    fun logWarn(content: String, name: String? = "DDAI") {
        if (WebViewSDK.DEBUG) {
            Log.w(name, content)
        }
    }

    fun toWebResponse(cacheResponse: DiskLruCache.Snapshot): Response {
        // Slot 0 is read whole into memory, while slot 1 is returned as a stream, so the snapshot
        // must stay open until the body is consumed.
        val headersStr = cacheResponse.getSource(0).buffer().readUtf8()
        val headers = parseJsonMap(headersStr)
        val inputStream = cacheResponse.getSource(1).buffer().inputStream()
        return Response(
            inputStream,
            WebConstants.DEFAULT_CODE, headers
        )
    }

    @Throws(IOException::class)
    fun saveStream(cacheEdit: DiskLruCache.Editor, inputStream: InputStream) {
        inputStream.source().buffer().use { source ->
            cacheEdit.newSink(1).buffer().use { sink ->
                sink.writeAll(source)
            }
        }
        // Commit runs only after both streams are closed by use; an IOException while copying
        // skips it and propagates.
        cacheEdit.commit()
    }

    @Throws(JSONException::class)
    fun mapToJson(pairs: Map<String, String>?): String {
        val builder = JSONObject()
        pairs?.let { entries ->
            entries.forEach {
                // Blank keys or values are dropped, so {"a":"1","b":" "} becomes {"a":"1"}.
                if (!it.key.isNullOrBlank() && !it.value.isNullOrBlank()) {
                    builder.put(it.key, it.value)
                }
            }
            return builder.toString()
        }
        return builder.toString()
    }

    /**
     * 解析字符串到HashMap
     */
    private fun parseJsonMap(json: String): Map<String, String> {
        val objects = HashMap<String, String>()
        kotlin.runCatching {
            val jsonObject = JSONObject(json)
            val iterator = jsonObject.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val value = jsonObject.optString(key)
                objects[key] = value
            }
        }
        return objects
    }
}
