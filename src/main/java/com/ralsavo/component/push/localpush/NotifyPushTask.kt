/*
 * Calls onClick2 on every registered listener after a push is scheduled.
 */
package com.ralsavo.component.push.localpush

internal class NotifyPushTask(val bean: LocalPushBean) : Runnable {
    override fun run() {
        for (listener in LocalPushDispatcher.listeners) {
            listener.onClick2(bean)
        }
    }

}
