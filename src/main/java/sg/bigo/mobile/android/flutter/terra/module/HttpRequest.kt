package sg.bigo.mobile.android.flutter.terra.module

import sg.bigo.kyiv.bridge.Wrapped

class HttpRequest : Wrapped {
    private var url = ""
    fun getUrl() = url
    private var method = ""
    fun getMethod() = method
    private var type = ""
    fun getType() = type
    private var data: Any? = null
    fun getData() = data
    private var filePath: String? = null
    fun getFilePath() = filePath
    private var fileName: String? = null
    fun getFileName() = fileName
    private var clientType: String = ""
    fun getClientType() = clientType

    /**
     * Nulls become empty strings here, so a null fileName and an empty one look the same.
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

    /**
     * fileName and filePath stay null when absent, unlike the other strings, which default to
     * empty; data keeps whatever type it arrived as.
     */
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
