/*
 * Suspends on an IP fetch through ClientIpRepoProxy, so callers need a coroutine.
 */
package com.ralsavo.unit.init

import com.ralsavo.component.clientip.api.ClientIpRepoProxy

internal suspend fun prefetchClientIp() {
    ClientIpRepoProxy.fetchIp()
}
