/*
 * Holds the EventProviderBridge that created it for an onlisten call.
 */
package sg.bigo.kyiv.event

class OnListenHandler(private val bridge: EventProviderBridge<*, *>)
