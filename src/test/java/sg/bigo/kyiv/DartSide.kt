package sg.bigo.kyiv

import android.os.Looper
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Shadows.shadowOf

/** What the platform answered to a call from the Dart side. */
class Answer {
    @Volatile var done = false
    var value: Any? = null
    var errorCode: String? = null
    var notImplemented = false
}

/**
 * Calls [method] on [channel] as the Dart program would, through the engine's Dart end, and runs
 * the main looper until the answer is back (replies may come from other threads through it).
 */
fun BinaryMessenger.call(channel: String, method: String, args: Any? = null): Answer {
    val answer = Answer()
    MethodChannel(this, channel).invokeMethod(method, args, object : MethodChannel.Result {
        override fun success(result: Any?) { answer.value = result; answer.done = true }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer.errorCode = errorCode; answer.done = true }
        override fun notImplemented() { answer.notImplemented = true; answer.done = true }
    })
    val end = System.currentTimeMillis() + 5000
    while (!answer.done && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (!answer.done) Thread.sleep(5)
    }
    return answer
}
