/*
 * Routes Flutter method calls to the MethodDelegate registered under the call's method name,
 * keeping one delegate per name in a HashMap.
 */
package sg.bigo.kyiv.bridge

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import sg.bigo.kyiv.KyivManager

class MethodRouter {
    private val handlers: MutableMap<String, MethodDelegate> = HashMap()
    fun dispatch(call: MethodCall, result: MethodChannel.Result): Boolean {
        val handler = handlers[call.method]
        return if (handler == null) {
            KyivManager.isDebugMode()
            // An unknown name gets an error reply whose code embeds the name, e.g. method foo
            // gives "not reg method foo", and dispatch returns false.
            result.error("not reg method ${call.method}", "", null)
            false
        } else {
            handler.handle(call, result)
            true
        }
    }

    fun register(url: String, method: MethodDelegate) {
        if (handlers.containsKey(url)) {
            KyivManager.isDebugMode()
        }

        // A repeated name replaces the earlier delegate.
        handlers[url] = method
    }

}
