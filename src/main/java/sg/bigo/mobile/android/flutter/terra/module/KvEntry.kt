/*
 * Name, key and value for one stored entry, read by fromMap and written back by getValue.
 */
package sg.bigo.mobile.android.flutter.terra.module

import sg.bigo.kyiv.bridge.Wrapped

class KvEntry<T> : Wrapped {
    var entryValue: T? = null
        private set
    var name = ""
        private set
    var key = ""
        private set


    override fun getValue(): Any {
        return hashMapOf(
            "name" to name,
            "key" to key,
            "value" to entryValue
        )
    }

    @Suppress("UNCHECKED_CAST")
    fun fromMap(map: Any?) {
        if (map == null || map !is Map<*, *>) return
        name = map["name"] as String? ?: ""
        key = map["key"] as String? ?: ""
        // T is erased, so this cast checks nothing: a missing value gives null, and a wrongly
        // typed value fails only where it is later used as T.
        entryValue = map["value"] as? T
    }
}
