/*
 * Contract for a channel handler: it answers a call and registers its own method names.
 */
package sg.bigo.kyiv.bridge

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

interface MethodDelegate {
    fun handle(method: MethodCall, result: MethodChannel.Result)
    fun register()
}
