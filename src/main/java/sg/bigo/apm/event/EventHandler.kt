package sg.bigo.apm.event

import android.content.Context
import sg.bigo.apm.base.MonitorEvent
import sg.bigo.apm.base.MonitorPlugin

/**
 * Event handler.
 */
interface EventHandler {

    /**
     * Handle infrastructure's initialization.
     */
    fun onInit(ctx: Context)

    /**
     * Handle business event.
     *
     * @param monitor The monitor which generate the event
     * @param ev The event
     */
    fun onEvent(monitor: MonitorPlugin, ev: MonitorEvent)
}
