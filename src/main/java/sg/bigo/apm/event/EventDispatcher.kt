/*
 * Sends monitor events to every registered handler on one background thread. dispatch queues a
 * DispatchTask, and that task calls deliver on the worker thread. deliver sets the crash flags
 * from the APM error state, then calls each handler in turn.
 */
package sg.bigo.apm.event

import android.content.Context
import java.util.concurrent.Executors
import sg.bigo.apm.APM
import sg.bigo.apm.base.MonitorEvent
import sg.bigo.apm.base.MonitorPlugin
import sg.bigo.common.thread.NamedThreadFactory

/**
 * Event dispatcher.
 */
class EventDispatcher {

    /**
     * A set, so adding the same handler twice has no effect.
     */
    private val _handlers = mutableSetOf<EventHandler>()
    /**
     * With one worker thread, queued events reach handlers one at a time and in dispatch order.
     */
    private val _executor = Executors.newFixedThreadPool(1,
            NamedThreadFactory("apm-dispatcher", 5))

    fun addHandler(eventHandler: EventHandler) {
        _handlers.add(eventHandler)
    }

    fun notifyInit(context: Context) {
        _handlers.forEach {
            it.onInit(context)
        }
    }

    fun dispatch(plugin: MonitorPlugin, event: MonitorEvent) {
        _executor.execute(DispatchTask(this, plugin, event))
    }

    fun deliver(plugin: MonitorPlugin, event: MonitorEvent) {
        event.isJavaCrashed = APM.requireInstance().getErrorState().hasThrowable()
        event.isNativeCrashed = APM.requireInstance().getErrorState().isIgnored()
        _handlers.forEach {
            it.onEvent(plugin, event)
        }
    }
}
