/*
 * Receives the result of KGlobals binding to KService. On connect, it stores the client interface,
 * sets the default fetcher, clears the bind flag early and wakes queued ReadyListeners. It then
 * syncs environment data and hands the push SDK its stat and message binders. On disconnect, it
 * restarts the push SDK, drops the client and clears the flag so the next bindIfNeeded can bind
 * again.
 */
package com.ralsavo.process

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.ralsavo.component.push.PushSdkInitializer
import com.ralsavo.component.push.PushServiceHelper
import com.ralsavo.component.push2.NotificationHelper
import com.ralsavo.process.provider.Environment2
import com.ralsavo.util.SLog
import sg.bigo.common.AppContext
import sg.bigo.common.ThreadUtils

internal class KGlobalsConnection : ServiceConnection {

    private val TAG = "KGlobals"

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        SLog.infoFlagged(TAG, "KGlobals.onServiceConnected", null, 12)
        KGlobals.setClient(IKClient.IKClientStub.asInterface(service))
        val callbackManager = KGlobals.getCallbackManager()
        callbackManager.setFetcher(KGlobals.getDefaultCallback())
        ThreadUtils.removeCallbacks(KGlobals.getTimeoutTask())
        // Running the task directly, instead of waiting 20 s, lets a later bind start as soon as
        // this one has finished.
        KGlobals.getTimeoutTask().run()
        KGlobals.notifyListeners()
        Environment2.syncToProvider()
        var statBinder: IBinder? = null
        var messageBinder: IBinder? = null
        try {
            statBinder = KGlobals.getClient()?.getService(PushSdkInitializer.getStatClass().name)
            messageBinder = KGlobals.getClient()?.getService(PushSdkInitializer.getMessageClass().name)
            // Push services are bound only when both binders were returned.
            if (statBinder != null && messageBinder != null) {
                PushServiceHelper.bindPushServices(statBinder, messageBinder, AppContext.getContext())
            }
        } catch (e: RemoteException) {
        }
        NotificationHelper.getInstance().createNotificationChannels()
    }

    override fun onServiceDisconnected(name: ComponentName) {
        SLog.warnFlagged(TAG, "YYGlobals.onServiceDisconnected", null, 12)
        PushServiceHelper.startPushSdk()
        KGlobals.setClient(null)
        ThreadUtils.removeCallbacks(KGlobals.getTimeoutTask())
        KGlobals.getTimeoutTask().run()
    }
}
