/*
 * Names a stored entry by group name and key; fromMap reads both from a bridge map, with missing
 * values becoming empty strings, and getValue writes them back.
 */
package sg.bigo.mobile.android.flutter.terra.module

import sg.bigo.kyiv.bridge.Wrapped

class StoreKey : Wrapped {
    var name = ""
        private set
    var key = ""
        private set


    override fun getValue(): Any {
        return hashMapOf(
            "name" to name,
            "key" to key
        )
    }

    fun fromMap(map: Any?) {
        if (map == null || map !is Map<*, *>) return
        name = map["name"] as String? ?: ""
        key = map["key"] as String? ?: ""
    }
}
