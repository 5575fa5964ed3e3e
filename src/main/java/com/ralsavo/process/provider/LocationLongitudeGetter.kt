/*
 * Returns the longitude of the device location in the main process, 0 when no location is known,
 * and from ServiceCache in other processes.
 */
package com.ralsavo.process.provider

import com.ralsavo.localtion.LocationCache
import com.ralsavo.process.ProcessInfo
import sg.bigo.common.AppContext

internal object LocationLongitudeGetter : () -> Int {
    override fun invoke(): Int = if (ProcessInfo.isMainProcess) {
        LocationCache.getDeviceLocation2(AppContext.getContext())?.longitude ?: 0
    } else {
        ServiceCache.getLocationLongitude2()
    }
}
