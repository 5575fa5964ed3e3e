/*
 * Holds an event id and string parameters; fromMap reads them from a bridge map and getValue
 * writes them back under the same keys.
 */
package sg.bigo.mobile.android.flutter.terra.module

import sg.bigo.kyiv.bridge.Wrapped

class EventData : Wrapped {
    var eventId = ""
        private set
    var params: Map<String, String> = HashMap()
        private set

    override fun getValue(): Any {
        return hashMapOf(
            "eventId" to eventId,
            "params" to params
        )
    }

    @Suppress("UNCHECKED_CAST")
    fun fromMap(map: Any?) {
        if (map == null || map !is Map<*, *>) return
        eventId = map["eventId"] as String? ?: ""
        // The cast checks only that the value is a Map, not its entry types, so a map with
        // non-String values still passes here.
        params = map["params"] as Map<String, String>? ?: HashMap<String, String>()

    }
}
