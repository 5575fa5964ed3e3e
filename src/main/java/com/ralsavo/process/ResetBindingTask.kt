/*
 * Clears the KGlobals bind-in-progress flag; it runs after the bind timeout or on connection
 * changes.
 */
package com.ralsavo.process

internal object ResetBindingTask : Runnable {
    override fun run() {
        KGlobals.getBinding().set(false)
    }
}
