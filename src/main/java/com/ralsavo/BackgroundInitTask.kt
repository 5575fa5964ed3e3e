/*
 * Runnable submitted by MainActivity as a background task; schedules the device check, then
 * prefetches URLs.
 */
package com.ralsavo

import com.ralsavo.util.HardwareRendererSetting
import com.ralsavo.util.StaticUrls

internal object BackgroundInitTask : Runnable {
    override fun run() {
        HardwareRendererSetting.scheduleDeviceCheck()
        StaticUrls.prefetchUrls()
    }
}
