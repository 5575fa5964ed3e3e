/*
 * Parses JSON into a new object of the receiver's runtime class, leaving the receiver itself
 * unfilled.
 */
package sg.bigo.httplogin.result

import sg.bigo.httplogin.ext.gsonIns

interface JsonUnmarshallable {

    @Suppress("UNCHECKED_CAST")
    fun <T : JsonUnmarshallable> unMarshallJson(response: String): T {
        return gsonIns.fromJson(response, javaClass) as T
    }
}
