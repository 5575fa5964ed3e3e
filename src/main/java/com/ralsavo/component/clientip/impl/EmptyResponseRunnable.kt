/*
 * Counts an unusable reply against the callback's url when run.
 */
package com.ralsavo.component.clientip.impl

internal class EmptyResponseRunnable(
    private val callback: IpFetchCallback
) : Runnable {
    override fun run() {
        callback.fetchState.handleIpFetchError2(callback.url)
    }
}
