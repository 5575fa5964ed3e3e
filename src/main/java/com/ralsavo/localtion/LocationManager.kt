/*
 * Resolves the device location on a background dispatcher. It prefers a cached value under a day
 * old, then a primary fetcher, then a fallback fetcher, both looked up in the service registry.
 * Any fetched location is written back to the cache for later non-forced calls. Fetching returns
 * null without coarse location permission or while the app is in the background. getLocationSync
 * wraps the suspend call in a new coroutine and posts the result to the main thread.
 */
package com.ralsavo.localtion

import com.ralsavo.component.lifecycle.AppLifecycleManager
import com.ralsavo.localtion.fetcher.FallbackLocationFetcher
import com.ralsavo.localtion.fetcher.LocationFetcher
import com.ralsavo.util.SLog
import com.ralsavo.util.permission.PermissionUtils2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sg.bigo.common.AppContext
import sg.bigo.common.ThreadUtils
import sg.bigo.kt.coroutine.AppDispatchers
import sg.bigo.mobile.android.spi.core.ServiceRegistry

object LocationManager {

    private val TAG = "LocationManager"

    private var fallback: FallbackLocationFetcher? = null
    /**
     * Both fetchers stay null until init runs; the safe calls in getLocation skip a null fetcher.
     */
    private var fetcher: LocationFetcher? = null

    fun init() {
        this.fallback = ServiceRegistry.getService(FallbackLocationFetcher::class.java)
        this.fetcher = ServiceRegistry.getService(LocationFetcher::class.java)
    }

    suspend fun getLocation(forceUpdate: Boolean) = withContext(AppDispatchers.background()) {
        if (!forceUpdate) {
            val cache = LocationCache.getDeviceLocation2(AppContext.getContext())
            // The window is 86,400,000 ms, so a location cached 23 hours ago is returned, while
            // one cached 25 hours ago falls through to a fresh fetch.
            if (cache != null && System.currentTimeMillis() - cache.timestamp <= (1000 * 60 * 60 * 24L)) {
                SLog.infoFlagged(TAG, "use cache location, location = [$cache]", null, 12)
                return@withContext cache
            }
        }
        if (!PermissionUtils2.hasPermission(AppContext.getContext(), "android.permission.ACCESS_COARSE_LOCATION")) {
            SLog.infoFlagged(TAG, "can't request location with no permission", null, 12)
            return@withContext null
        }
        if (!AppLifecycleManager.isInForeground) {
            SLog.infoFlagged(TAG, "can't request location in background", null, 12)
            return@withContext null
        }
        // Services are looked up again before each fetch, so getLocation works even if init was
        // never called.
        LocationManager.init()
        var location = fetcher?.fetchLocation()
        if (location == null) {
            location = fallback?.fetchFallbackLocation()
        }
        if (location != null) {
            SLog.infoFlagged(TAG, "save location cache, location = [$location]", null, 12)
            LocationCache.saveDeviceLocation2(AppContext.getContext(), location)
        }
        location
    }

    /**
     * Returns at once; the result arrives later on the main thread inside a SyncCallbackTask.
     */
    fun getLocationSync(forceUpdate: Boolean = false) {
        CoroutineScope(AppDispatchers.background()).launch {
            val location = getLocation(forceUpdate)
            ThreadUtils.runOnMainThread(SyncCallbackTask(this, location))
        }
    }
}
