/*
 * Wraps one plugin and event pair as a Runnable, so the dispatcher's executor can later hand it
 * back to the dispatcher for delivery.
 */
package sg.bigo.apm.event

import sg.bigo.apm.base.MonitorEvent
import sg.bigo.apm.base.MonitorPlugin

/**
 * Dispatch task.
 */
internal class DispatchTask(private val _dispatcher: EventDispatcher,
                           private val _plugin: MonitorPlugin,
                           private val _event: MonitorEvent
) : Runnable {
    override fun run() {
        _dispatcher.deliver(_plugin, _event)
    }
}
