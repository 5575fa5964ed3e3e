package com.ralsavo.home

import android.content.Intent

/**
 * Hands an intent to the handler registered under its action ("share_to_imo", from
 * `RouteBuilder.action`) or under a boolean extra that is set ("flower", from `putBooleanExtra`).
 */
class IntentParser {
    private val handlers = LinkedHashMap<String, (Intent) -> Unit>()

    fun register(key: String, handler: (Intent) -> Unit) {
        handlers[key] = handler
    }

    fun unregister(key: String) {
        handlers.remove(key)
    }

    companion object {
        @JvmStatic
        fun dispatch(parser: IntentParser, intent: Intent?) {
            intent ?: return
            parser.handlers.entries.firstOrNull { it.key == intent.action || intent.getBooleanExtra(it.key, false) }?.value?.invoke(intent)
        }
    }
}
