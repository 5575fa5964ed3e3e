/*
 * APM event handler that passes every plugin event straight to
 * PerformanceMonitorUnit.dispatchMonitorEvent, which decides what is logged and reported.
 */
package com.ralsavo.unit.init

import sg.bigo.apm.base.MonitorEvent
import sg.bigo.apm.base.MonitorPlugin
import sg.bigo.apm.event.BaseEventHandler

class MonitorEventForwarder internal constructor() : BaseEventHandler() {
    override fun onEvent(plugin: MonitorPlugin, event: MonitorEvent) {
        PerformanceMonitorUnit.dispatchMonitorEvent(plugin, event)
    }
}
