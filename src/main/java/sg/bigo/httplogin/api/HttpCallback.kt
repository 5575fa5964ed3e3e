package sg.bigo.httplogin.api

/**
 * A reply handed on as one call: the result code, and the parsed reply or null when there is none.
 */
interface HttpCallback<T> {
    fun onResult(code: Int, result: T?)
}
