/*
 * Passes the application to AppLifecycleManager so that the foreground and background listeners
 * registered there receive app state events.
 */
package com.ralsavo.unit.init

import com.ralsavo.component.lifecycle.AppLifecycleManager
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit

class LifecycleUnit(appInfo: AppInfo) : AppUnit(appInfo) {

    override fun getProcessType(): Int = 1

    override fun getPriority(): Int = 0

    override fun initInternal() {
        AppLifecycleManager.init(appInfo.application)
    }
}
