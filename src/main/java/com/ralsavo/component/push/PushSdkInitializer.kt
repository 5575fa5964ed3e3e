package com.ralsavo.component.push

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.ralsavo.R
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.util.SLog
import sg.bigo.sdk.push.LogSink
import sg.bigo.sdk.push.PushBinder
import sg.bigo.sdk.push.PushContext
import sg.bigo.sdk.push.PushFacade
import sg.bigo.sdk.push.UidWrapper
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

    /** FCM is turned on only when push is enabled; the long link's push works either way. */
    fun initPushSdk(context: Context, enabled: Boolean) {
        val facade = PushFacade.getInstance().init(context, logSink, null, pushContext)
        if (enabled) facade.setAppKey(context.getString(R.string.gcm_defaultSenderId))
    }

    /** Ends the SDK's start-up: the session stops waiting for the channels' tokens. */
    fun startWorkTask() {
        PushFacade.stop()
    }

    /** The names the push service process registers its two binders under (ProcessBinder, KGlobalsConnection). */
    fun getStatClass(): Class<*> = PushBinder::class.java

    fun getMessageClass(): Class<*> = PushIpcManager::class.java
}
