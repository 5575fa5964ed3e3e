package sg.bigo.apm.event

import sg.bigo.apm.APM
import sg.bigo.apm.base.MonitorEvent
import sg.bigo.apm.base.MonitorPlugin

/**
 * Plugin dispatch.
 */
class PluginDispatch {

    companion object {

        /**
         * Dispatch specific event to plugin.
         *
         * @param clz The target plugin class
         * @param event The event
         */
        fun <T : MonitorPlugin> dispatchToPlugin(clz: Class<T>, event: MonitorEvent) {
            // The event is dropped when no plugin of that class is registered; delivery happens
            // later on the dispatcher thread.
            APM.requireInstance().findPlugin(clz)?.let {
                APM.requireInstance().collector.dispatch(it, event)
            }
        }

    }
}
