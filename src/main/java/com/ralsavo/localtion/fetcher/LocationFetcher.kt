/*
 * Primary location source that LocationManager resolves from the service registry and asks first.
 */
package com.ralsavo.localtion.fetcher

import com.ralsavo.localtion.LocationInfo

interface LocationFetcher {
    suspend fun fetchLocation(): LocationInfo?
}
