/*
 * Forwards each received broadcast's action to LinkdBridge.checkConnection, passing a missing
 * action as an empty string, which is the same path KService uses for start commands.
 */
package com.ralsavo.process

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ralsavo.process.let.LinkdBridge
import com.ralsavo.util.SLog

class CheckReceiver : BroadcastReceiver() {

    private val TAG = "CheckReceiver"

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: ""
        SLog.verbose(TAG, "CheckReceiver:$action")
        LinkdBridge.checkConnection(action)
    }
}
