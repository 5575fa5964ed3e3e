/*
 * Fans lifecycle events out to registered listeners synchronously on the caller's thread: each
 * notify method wraps a task that calls one callback on every listener, mapping push to onClick2,
 * show to onDismiss, ignore to onShow2 and click to onExpire.
 */
package com.ralsavo.component.push.localpush

import java.util.concurrent.CopyOnWriteArraySet

object LocalPushDispatcher {

    @JvmStatic
    var listeners: MutableSet<LocalPushListener> = CopyOnWriteArraySet()
        private set

    @Volatile
    private var isDispatching = false

    @JvmStatic
    fun addListener(lifecycle: LocalPushListener) {
        // While a dispatch is running, the set is swapped for a copy before the new listener is
        // added.
        if (isDispatching) {
            listeners = CopyOnWriteArraySet(listeners)
        }
        listeners.add(lifecycle)
    }

    @JvmStatic
    fun notifyPush(pushBean: LocalPushBean) = dispatch(NotifyPushTask(pushBean))

    @JvmStatic
    fun notifyShow(pushBean: LocalPushBean) = dispatch(NotifyShowTask(pushBean))

    @JvmStatic
    fun notifyIgnore(pushBean: LocalPushBean) = dispatch(NotifyIgnoreTask(pushBean))

    @JvmStatic
    fun notifyClick(pushBean: LocalPushBean) = dispatch(NotifyClickTask(pushBean))


    @JvmStatic
    private fun dispatch(runnable: Runnable) {
        isDispatching = true
        runnable.run()
        isDispatching = false
    }
}
