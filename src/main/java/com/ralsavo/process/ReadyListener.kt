/*
 * Callback that KGlobals.notifyListeners invokes once the service connection is ready.
 */
package com.ralsavo.process

interface ReadyListener {
    fun onReady()
}
