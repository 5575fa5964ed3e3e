/*
 * Runnable that sets the default device ID as the AppsFlyer customer user ID, then starts tracking
 * with the unit's application.
 */
package com.ralsavo.unit.init

import com.appsflyer.AppsFlyerLib
import com.ralsavo.component.env.AppEnv

internal class AppsFlyerTrackingTask (private val unit: AppsFlyerUnit) : Runnable {
    override fun run() {
        AppsFlyerLib.getInstance().setCustomerUserId(AppEnv.deviceIdDefault)
        AppsFlyerLib.getInstance().startTracking(unit.appInfo.application)
    }
}
