/*
 * OkHttp callback for MainApplication's startup request; it only logs the failure or the full
 * response body.
 */
package com.ralsavo

import com.ralsavo.util.SLog
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class PreloadWebCallback : Callback {

    override fun onFailure(call: Call, e: IOException) {
        SLog.infoFlagged("MainApplication", "preloadWeb onFailure: ")
    }

    override fun onResponse(call: Call, response: Response) {
        SLog.infoFlagged("MainApplication", "preloadWeb onResponse: ${response.body()?.string()}")
    }
}
