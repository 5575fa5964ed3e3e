/*
 * Implements HttpAdapter with get, post and upload that send no request. In debug builds each one
 * throws NotImplementedError. In every other build each returns at once and invokes neither the
 * success nor the failure callback.
 */
package sg.bigo.mobile.android.flutter.terra.impl

import java.io.IOException
import sg.bigo.common.AppContext
import sg.bigo.mobile.android.flutter.terra.adapter.HttpAdapter
import sg.bigo.mobile.android.flutter.terra.adapter.HttpProfile
import sg.bigo.mobile.android.flutter.terra.adapter.HttpResponse
import sg.bigo.mobile.android.flutter.terra.adapter.TerraRequestType

class HttpClient(private val provider: HttpProfile) : HttpAdapter {

    override fun get(
        url: String,
        clientType: String,
        success: (HttpResponse) -> Unit,
        failure: (IOException) -> Unit
    ) {
        // Only debug builds throw. Release and test builds fall through and return normally, so
        // the caller gets no callback and no error.
        if (AppContext.isDebug()){
            throw NotImplementedError(
                "TerraHttp is not implemented, please use terra_http_impl plugin or implement " +
                        "TerraHttp in your project"
            )
        }
    }

    override fun post(
        url: String,
        clientType: String,
        body: Any?,
        requestType: TerraRequestType,
        success: (HttpResponse) -> Unit,
        failure: (IOException) -> Unit
    ) {
        // Same debug-only throw as get. The body, requestType and callbacks are not touched in any
        // build.
        if (AppContext.isDebug()){
            throw NotImplementedError(
                "TerraHttp is not implemented, please use terra_http_impl plugin or implement " +
                        "TerraHttp in your project"
            )
        }
    }

    override fun upload(
        url: String,
        clientType: String,
        fileName: String,
        filePath: String,
        success: (HttpResponse) -> Unit,
        failure: (IOException) -> Unit
    ) {
        // Same debug-only check. fileName and filePath are never read, so no file is opened in any
        // build.
        if (AppContext.isDebug()){
            throw NotImplementedError(
                "TerraHttp is not implemented, please use terra_http_impl plugin or implement " +
                        "TerraHttp in your project"
            )
        }
    }
}
