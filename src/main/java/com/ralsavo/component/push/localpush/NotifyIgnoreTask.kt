/*
 * Calls onShow2 on every registered listener with the bean passed to notifyIgnore.
 */
package com.ralsavo.component.push.localpush

internal class NotifyIgnoreTask(val bean: LocalPushBean) : Runnable {
    override fun run() {
        for (listener in LocalPushDispatcher.listeners) {
            listener.onShow2(bean)
        }
    }

}
