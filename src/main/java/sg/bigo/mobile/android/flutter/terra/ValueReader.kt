/*
 * Reads keyed values from a Map or a JSONObject, typed by the caller.
 */
package sg.bigo.mobile.android.flutter.terra

import org.json.JSONObject

class ValueReader<out T>(val value: T, private val name : String) {
    operator fun <E> get(key: String): E? {
        // A null value gives null; containers other than Map or JSONObject throw
        // ClassCastException.
        val current = this.value ?: return null
        return when (current) {
            is Map<*, *> -> {
                @Suppress("UNCHECKED_CAST")
                current[key] as? E
            }
            is JSONObject -> {
                current.opt(key) as? E
            }
            else -> throw ClassCastException()
        }
    }
}
