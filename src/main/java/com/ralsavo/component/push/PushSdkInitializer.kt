package com.ralsavo.component.push

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.ralsavo.R
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.push2.OfflinePushHandler
import com.ralsavo.util.SLog
import sg.bigo.sdk.push.LogSink
import sg.bigo.sdk.push.PushBinder
import sg.bigo.sdk.push.PushContext
import sg.bigo.sdk.push.PushFacade
import sg.bigo.sdk.push.UidWrapper
import sg.bigo.sdk.push.downstream2.ExtendedMessageCallback
import sg.bigo.sdk.push.downstream2.FinishMessage
import sg.bigo.sdk.push.downstream2.Message
import sg.bigo.sdk.push.downstream2.MessageCollection
import sg.bigo.sdk.push.ipc.PushIpcManager

/** Starts the push SDK's client side in the app process: logger, account uid, handlers and FCM. */
object PushSdkInitializer {
    private const val TAG = "PushSdk"

    private val workThread by lazy { HandlerThread("push-work").apply { start() } }

    private val pushContext = object : PushContext {
        override fun getDefaultUid() = UidWrapper(AccountManager2.getUid())
        override fun getUid() = UidWrapper(AccountManager2.getUid())
        override fun getMainHandler() = Handler(Looper.getMainLooper())
        override fun getWorkHandler() = Handler(workThread.looper)
    }

    private val logSink = object : LogSink {
        override fun logError(msg: String, info: String): Int { SLog.error(TAG, "$msg $info"); return 0 }
        override fun logInfo(msg: String, info: String): Int { SLog.info(TAG, "$msg $info"); return 0 }
        override fun logDebug(msg: String, info: String): Int { SLog.debug(TAG, "$msg $info"); return 0 }
    }

    /** Hands the pushes of type 0 (single, offline batches and the end of an offline fetch) to the app's display. */
    private class PushMessageCallback(private val context: Context) : ExtendedMessageCallback {
        override fun onMessage(uidWrapper: UidWrapper, message: Message) {
            OfflinePushHandler.handlePushPayload(context, message.pushType, message.content)
        }

        /** The SDK carries an offline batch's page in the collection's second push type. */
        override fun onMessageCollection(uidWrapper: UidWrapper, messageCollection: MessageCollection) {
            OfflinePushHandler.handleOfflinePayloads(context, uidWrapper.toLong(), messageCollection.pushType,
                messageCollection.payloads, messageCollection.pushType2)
        }

        /** The end of an offline fetch: the flag tells whether it finished. */
        override fun onAck(uidWrapper: UidWrapper, finishMessage: FinishMessage) {
            OfflinePushHandler.onOfflineFetchFinished(context, uidWrapper.toLong(), finishMessage.isAckRequired)
        }

        private fun UidWrapper.toLong() = if (isUid64) uid64() else uid32().toLong()
    }

    /** FCM is turned on only when push is enabled; the long link's push works either way. */
    fun initPushSdk(context: Context, enabled: Boolean) {
        val facade = PushFacade.getInstance().init(context, logSink, null, pushContext)
        if (enabled) facade.setAppKey(context.getString(R.string.gcm_defaultSenderId))
        PushFacade.getPushCallback().onMessage(0, PushMessageCallback(context.applicationContext))
    }

    /** Ends the SDK's start-up: the session stops waiting for the channels' tokens. */
    fun startWorkTask() {
        PushFacade.stop()
    }

    /** The names the push service process registers its two binders under (ProcessBinder, KGlobalsConnection). */
    fun getStatClass(): Class<*> = PushBinder::class.java

    fun getMessageClass(): Class<*> = PushIpcManager::class.java
}
