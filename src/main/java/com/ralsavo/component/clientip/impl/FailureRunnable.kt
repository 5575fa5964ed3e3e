/*
 * Counts a failed call against the callback's url when run.
 */
package com.ralsavo.component.clientip.impl

internal class FailureRunnable(
    private val callback: IpFetchCallback
) : Runnable {
    override fun run() {
        callback.fetchState.handleIpFetchError2(callback.url)
    }
}
