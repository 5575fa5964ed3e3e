/*
 * Calls onDismiss on every registered listener after a notification is posted.
 */
package com.ralsavo.component.push.localpush

internal class NotifyShowTask(val bean: LocalPushBean) : Runnable {
    override fun run() {
        for (listener in LocalPushDispatcher.listeners) {
            listener.onDismiss(bean)
        }
    }

}
