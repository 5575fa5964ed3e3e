/*
 * Describes an HTTP request passed over the bridge: fromMap fills the fields from a map, and
 * getValue rebuilds a map with the same keys.
 */
package sg.bigo.mobile.android.flutter.terra.module

import sg.bigo.kyiv.bridge.Wrapped

class HttpRequest : Wrapped {
    var url = ""
        private set
    var method = ""
        private set
    var type = ""
        private set
    var data: Any? = null
        private set
    var filePath: String? = null
        private set
    var fileName: String? = null
        private set
    var clientType: String = ""
        private set

    /**
     * Nulls are sent as empty strings, so a request read with no fileName comes back with fileName
     * "" and, read in again, holds "" rather than null.
     */
    override fun getValue(): Any {
        return hashMapOf(
            "url" to url,
            "method" to method,
            "type" to type,
            "data" to (data ?: ""),
            "fileName" to (fileName ?: ""),
            "filePath" to (filePath ?: ""),
            "clientType" to clientType
        )
    }

    fun fromMap(map: Any?) {
        if (map == null || map !is Map<*, *>) return
        url = map["url"] as String? ?: ""
        method = map["method"] as String? ?: ""
        type = map["type"] as String? ?: ""
        data = map["data"]
        fileName = map["fileName"] as String?
        filePath = map["filePath"] as String?
        clientType = map["clientType"] as String? ?: ""
    }
}
