/*
 * Secondary location source that LocationManager tries only when the primary fetcher returns null
 * or is absent.
 */
package com.ralsavo.localtion.fetcher

import com.ralsavo.localtion.LocationInfo

interface FallbackLocationFetcher {
    suspend fun fetchFallbackLocation(): LocationInfo?
}
