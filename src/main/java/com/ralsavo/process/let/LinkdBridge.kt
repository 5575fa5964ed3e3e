package com.ralsavo.process.let

import com.ralsavo.process.KGlobals
import com.ralsavo.util.SLog

/**
 * Each call forwards to the client and logs every exception, so callers never see failures.
 */
object LinkdBridge {
    private const val LOG_TAG = "ClientLet"

    /**
     * Forwards the message to the client; failures are only logged.
     */
    fun checkConnection(name: String) {
        try {
            KGlobals.requireClient().setProcessName(name)
        } catch (e: Exception) {
            SLog.warn(LOG_TAG, "checkConnection error", e)
        }
    }

    /**
     * Forwards the app foreground state to the client.
     */
    fun setForeground(state: Boolean) {
        try {
            KGlobals.requireClient().setForeground(state)
        } catch (e: Exception) {
            SLog.warn(LOG_TAG, "setForeground error", e)
        }
    }
}
