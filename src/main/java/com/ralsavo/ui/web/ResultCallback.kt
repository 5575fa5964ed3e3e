/*
 * Receives one asynchronous result; DsBridgeApi and TokenCallback pass it JSON result strings.
 */
package com.ralsavo.ui.web

interface ResultCallback<T> {
    fun onResult(result: T)
}
