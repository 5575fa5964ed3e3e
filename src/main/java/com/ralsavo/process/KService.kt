/*
 * Service that KGlobals binds from the main process. onBind returns this process's ProcessBinder
 * from KGlobals, and each start command forwards its intent action to LinkdBridge.checkConnection.
 */
package com.ralsavo.process

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.ralsavo.process.let.LinkdBridge
import com.ralsavo.util.SLog

class KService : Service() {
    private val TAG = "KService"

    companion object {

    }

    override fun onCreate() {
        super.onCreate()
        SLog.logEvent(TAG, "onCreate")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        SLog.infoFlagged(TAG, "onStartCommand", null, 12)
        LinkdBridge.checkConnection(intent?.action ?: "")
        // START_STICKY has the system recreate the service after it is killed and call this again
        // with a null intent, which becomes an empty action.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        SLog.infoFlagged(TAG, "onBind", null, 12)
        return try {
            // Any failure, including a client that is not a ProcessBinder, is logged and yields
            // null, so the binding caller gets no binder.
            KGlobals.requireClient() as ProcessBinder
        } catch (e: Exception) {
            SLog.errorFlagged(TAG, "onBind err", e, 24)
            null
        }
    }

    override fun onUnbind(intent: Intent?): Boolean {
        SLog.infoFlagged(TAG, "onUnbind", null, 12)
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        SLog.logEvent(TAG, "onDestroy")
        super.onDestroy()
    }
}
