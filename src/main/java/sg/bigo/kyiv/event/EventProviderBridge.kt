/*
 * Bridges an event source to the method channel: register claims two names built from the
 * provider's prefix, and handle matches incoming calls against those same names.
 */
package sg.bigo.kyiv.event

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import sg.bigo.kyiv.KyivPlugin
import sg.bigo.kyiv.bridge.MethodDelegate
import sg.bigo.kyiv.bridge.Wrapped

class EventProviderBridge<E : Wrapped, T : EventNameProvider<E>> : MethodDelegate {
    /**
     * Read by both handle and register; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var provider: EventSource<E, T>

    override fun handle(method: MethodCall, result: MethodChannel.Result) {
        val prefix = provider.getProvider().getPrefix()
        when (method.method) {
            "${prefix}_onlisten" -> {
                OnListenHandler(this)
            }
            "${prefix}_oncancel" -> {
            }
        }
    }

    override fun register() {
        // With prefix "chat" this registers "chat_onlisten" and "chat_oncancel".
        val prefix = provider.getProvider().getPrefix()
        KyivPlugin.registerHandler("${prefix}_onlisten", this)
        KyivPlugin.registerHandler("${prefix}_oncancel", this)
    }
}
