package sg.bigo.web.model

import java.io.InputStream

/**
 * Holds a response body stream with an optional status code and header map.
 */
data class Response(
    val inputStream: InputStream?,
    val statusCode: Int?,
    val header: Map<String, String>?
)
