/*
 * Calls onExpire on every registered listener with the bean passed to notifyClick.
 */
package com.ralsavo.component.push.localpush

internal class NotifyClickTask(val bean: LocalPushBean) : Runnable {
    override fun run() {
        for (listener in LocalPushDispatcher.listeners) {
            listener.onExpire(bean)
        }
    }

}
