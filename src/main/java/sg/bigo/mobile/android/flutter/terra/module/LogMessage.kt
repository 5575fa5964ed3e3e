/*
 * A tag and message for one log line; fromMap reads both from a bridge map, turning missing or
 * null values into empty strings.
 */
package sg.bigo.mobile.android.flutter.terra.module

import sg.bigo.kyiv.bridge.Wrapped

class LogMessage : Wrapped {

    var tag = ""
        private set

    var msg = ""
        private set

    override fun getValue(): Any {
        return hashMapOf(
            "tag" to tag,
            "msg" to msg
        )
    }

    fun fromMap(map: Any?) {
        if (map == null || map !is Map<*, *>) return
        tag = map["tag"] as String? ?: ""
        msg = map["msg"] as String? ?: ""
    }
}
