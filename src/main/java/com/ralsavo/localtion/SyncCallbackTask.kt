/*
 * Runnable that getLocationSync posts to the main thread, carrying its coroutine scope and the
 * fetched location, which may be null.
 */
package com.ralsavo.localtion

import kotlinx.coroutines.CoroutineScope

internal class SyncCallbackTask(private val owner: CoroutineScope, private val info: LocationInfo?) : Runnable {

    override fun run() {
    }
}
