/*
 * Holds the process-wide KService client and manages binding to it. In the main process, init
 * binds through bindService2, which starts the service and binds with KGlobalsConnection. An
 * atomic flag guards against overlapping binds and is cleared by ResetBindingTask after a timeout
 * or once the connection reports back. In other processes, init instead creates a ProcessBinder as
 * the client. Callers use requireClient, which binds if needed, or queue work with runWhenBound,
 * which KGlobalsConnection releases through notifyListeners after connecting.
 */
package com.ralsavo.process

import android.content.Context
import android.content.Intent
import android.os.RemoteException
import com.ralsavo.component.env.AppEnv
import com.ralsavo.util.SLog
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import sg.bigo.common.AppContext
import sg.bigo.common.ThreadUtils
import sg.bigo.core.servicelocator.ServiceFetcher
import sg.bigo.core.servicelocator.ServiceManager

object KGlobals {

    private val TAG = "KGlobals"

    private val defaultCallback = InitCallback
    private val callbackManager = ServiceManager()
    @Volatile
    private var client: IKClient? = null
    /**
     * True while a bind is in flight. It is cleared on bind failure, by ResetBindingTask 20 s
     * after a bind, and on connect or disconnect.
     */
    private val binding = AtomicBoolean(false)
    private val listeners = Collections.synchronizedList(ArrayList<ReadyListener>())
    private val timeoutTask = ResetBindingTask
    private val connection = KGlobalsConnection()
    private var context: Context? = null

    fun getDefaultCallback(): ServiceFetcher = defaultCallback

    fun getTimeoutTask(): Runnable = timeoutTask

    fun getCallbackManager(): ServiceManager = callbackManager

    fun getClient(): IKClient? = client

    fun getBinding(): AtomicBoolean = binding

    fun setClient(client: IKClient?) {
        this@KGlobals.client = client
    }

    fun init(context: Context) {
        val appContext = context.applicationContext
        this.context = appContext
        callbackManager.setDebugMode(!ProcessInfo.isMainProcess)
        callbackManager.setCacheEnabled(AppContext.isDebuggable())
        if (!ProcessInfo.isMainProcess) {
            client = ProcessBinder(appContext)
            callbackManager.setFetcher(defaultCallback)
        } else {
            bindService2()
        }
    }

    /**
     * Binding completes asynchronously in KGlobalsConnection, so a call that has just started a
     * bind can still find client null and throw.
     */
    @Throws(KServiceUnboundException::class, RemoteException::class)
    fun requireClient(): IKClient {
        bindIfNeeded()
        return client ?: throw KServiceUnboundException()
    }

    fun isBound(): Boolean = client?.asBinder()?.isBinderAlive == true

    fun bindIfNeeded() {
        if (!isBound()) {
            bindService2()
        }
    }

    /**
     * Only the main process binds, and compareAndSet admits one caller while the flag is set;
     * others log and return. The service is started before binding so it keeps running after an
     * unbind. A failed bind clears the flag, while a successful one posts ResetBindingTask 20,000
     * ms later so a connection that never arrives does not block retries.
     */
    private fun bindService2() {
        if (!isBound()) {
            if (!ProcessInfo.isMainProcess) {
                SLog.errorFlagged(TAG, "avoid binding from service process", null, 28)
            } else if (this.binding.compareAndSet(false, true)) {
                SLog.infoFlagged(TAG, "start bind YYService...", null, 12)
                try {
                    AppContext.getContext().startService(Intent(AppContext.getContext(), KService::class.java))
                } catch (e1: Throwable) {
                    SLog.errorFlagged(TAG, "startService, error", e1, 24)
                }
                var bind = false
                try {
                    val bindIntent = Intent(AppContext.getContext(), KService::class.java)
                    bindIntent.putExtra("FromGlobalUtils", true)
                    bind = AppContext.getContext().bindService(bindIntent, connection, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
                } catch (e1: SecurityException) {
                    SLog.errorFlagged(TAG, "KGlobals.bind YYService caught SecurityException", e1, 24)
                } catch (e2: Throwable) {
                    if (AppEnv.isAppRelease) {
                        SLog.errorFlagged(TAG, "KGlobals.bind YYService error", e2, 24)
                        bind = false
                    } else {
                        // Outside release builds, unexpected bind errors propagate instead of
                        // being logged.
                        throw e2
                    }
                }
                if (!bind) {
                    SLog.errorFlagged(TAG, "KGlobals.bind YYService return false!", null, 28)
                    binding.set(false)
                } else {
                    ThreadUtils.removeCallbacks(timeoutTask)
                    ThreadUtils.postDelayed(timeoutTask, 20000L)
                }
            } else {
                SLog.infoFlagged(TAG, "bind is bounding, skip", null, 12)
            }
        } else {
            SLog.infoFlagged(TAG, "bound but already bound", null, 12)
        }
    }

    fun addListener(l: ReadyListener) {
        if (!listeners.contains(l)) {
            listeners.add(l)
        }
    }

    fun removeListener(l: ReadyListener) {
        listeners.remove(l)
    }

    /**
     * Runs the block at once when bound. Otherwise it queues a one-shot listener that removes
     * itself and runs the block on the next notifyListeners.
     */
    fun runWhenBound(block: () -> Unit) {
        val runnable = FunctionRunnable(block)
        if (isBound()) {
            runnable.run()
        } else {
            addListener(RunOnReadyListener(runnable))
        }
    }

    fun notifyListeners() {
        // Iterating a copy lets listeners remove themselves during onReady; the contains check
        // skips any listener removed earlier in the same pass.
        ArrayList<ReadyListener>().apply {
            addAll(listeners)
        }.forEach { if (listeners.contains(it)) it.onReady() }
    }
}
