/*
 * Init unit that registers the BusyMonitorCenter singleton as a listener on AppLifecycleManager.
 * No priority or process differences from the other units: priority 0, process type 1.
 */
package com.ralsavo.unit.init

import com.ralsavo.component.lifecycle.AppLifecycleManager
import com.ralsavo.component.monitor.busy.BusyMonitorCenter
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit

/**
 * Application-init unit: Monitor Unit.
 */
class MonitorUnit(appInfo: AppInfo) : AppUnit(appInfo) {

    override fun initInternal() {
        AppLifecycleManager.addListener(BusyMonitorCenter.getInstance())
    }

    override fun getPriority(): Int = 0

    override fun getProcessType(): Int = 1
}
