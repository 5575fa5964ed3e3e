/*
 * Replies to a method-channel call on the main thread, unwrapping Wrapped values to their raw
 * content.
 */
package sg.bigo.mobile.android.flutter.terra

import io.flutter.plugin.common.MethodChannel
import sg.bigo.common.ThreadUtils
import sg.bigo.kyiv.bridge.Wrapped

class ResultSender<T>(private val result: MethodChannel.Result) {

    fun success(value: T) {
        ThreadUtils.runOnMainThread {
            if (value is Wrapped) {
                result.success(value.getValue())
            } else {
                result.success(value)
            }
        }
    }

    /**
     * The error details are always sent as null.
     */
    fun error(errorCode: String, errorMessage: String?) {
        ThreadUtils.runOnMainThread {
            result.error(errorCode, errorMessage, null)
        }
    }
}
