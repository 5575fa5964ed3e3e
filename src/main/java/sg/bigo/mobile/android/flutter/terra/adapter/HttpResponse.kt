/*
 * Mutable holder filled through setters and flattened by toMap into a plain map that can be sent
 * back as a result.
 */
package sg.bigo.mobile.android.flutter.terra.adapter

class HttpResponse {
    private var stream: ByteArray? = null
    /**
     * Starts at 0 rather than null, and toMap also turns null into 0.
     */
    private var statusCode: Int? = 0
    private var headers: Map<String, List<String>>? = null

    fun setStream(stream: ByteArray?) {
        this.stream = stream
    }

    fun setStatusCode(statusCode: Int?) {
        this.statusCode = statusCode
    }

    fun setHeaders(headers: Map<String, List<String>>?) {
        this.headers = headers
    }

    /**
     * Nulls become an empty byte array, status 0 and an empty header map, so the map always has
     * all three keys with non-null values.
     */
    fun toMap(): HashMap<String, Any> {
        val map = hashMapOf<String, Any>()
        map["stream"] = stream ?: byteArrayOf()
        map["statusCode"] = statusCode ?: 0
        map["headers"] = headers ?: hashMapOf<String, List<String>>()
        return map
    }
}
