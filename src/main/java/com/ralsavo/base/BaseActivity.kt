/*
 * Base activity that adds each instance to AutoReleaseActivityStack, starts KGlobals binding when
 * needed, reports a daily stat on resume and sends receiver and broadcast calls through
 * BroadcastUtils. Before super.onCreate it pushes itself onto the stack. If KGlobals is not yet
 * bound, it also keeps the bundle and listens for readiness, and onReady and onDestroy later drop
 * that listener. finish and onDestroy both remove the activity from the stack, and finish can also
 * run a shared callback.
 */
package com.ralsavo.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.ralsavo.component.lifecycle.AutoReleaseActivityStack
import com.ralsavo.process.KGlobals
import com.ralsavo.process.ReadyListener
import com.ralsavo.stat.AntiScanStat

import sg.bigo.common.BroadcastUtils
import sg.bigo.sdk.blivestat.BLiveStatisSDK

/**
 * 自定义实现基础的activity ,实现基本功能
 */
open class BaseActivity : AppCompatActivity(), ReadyListener {
    /**
     * Per-instance opt-in: finish() runs the shared finishCallback only for activities that have
     * called enableFinishCallback().
     */
    private var finishCallbackSet = false
    protected fun enableFinishCallback() {
        finishCallbackSet = true
    }

    companion object {
        /**
         * One callback is shared by every BaseActivity, each setFinishCallback call replaces it,
         * and null turns it off.
         */
        private var finishCallback: ((Context) -> Unit)? = null

        @JvmStatic
        fun setFinishCallback(block: ((Context) -> Unit)?) {
            finishCallback = block
        }
    }

    /**
     * Holds the creation bundle only while KGlobals is unbound; it is cleared when KGlobals is
     * already bound or when onReady finds the activity finishing.
     */
    private var savedState: Bundle? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        getLifecycleHook()?.push(this)
        if (KGlobals.isBound()) {
            savedState = null
        } else {
            savedState = savedInstanceState
            KGlobals.addListener(this)
            KGlobals.bindIfNeeded()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        val sdk = BLiveStatisSDK.instance()
        if (sdk.staticState != 1) {
            AntiScanStat.reportDailyStat(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        getLifecycleHook()?.remove(this)
        KGlobals.removeListener(this)
        destroyed = true
    }


    private var destroyed = false
    val isDestroyedOrFinishing get() = destroyed || isFinishing


    /**
     * Subclasses may return null to keep an activity off the stack; every caller here uses a safe
     * call.
     */
    protected open fun getLifecycleHook(): AutoReleaseActivityStack? = AutoReleaseActivityStack.getInstance()

    override fun onReady() {
        KGlobals.removeListener(this)
        if (isFinishing) {
            savedState = null
        }
    }

    override fun registerReceiver(
        receiver: BroadcastReceiver?,
        filter: IntentFilter?
    ): Intent? {
        // Registering and unregistering receivers and sending broadcasts all go through BroadcastUtils
        // instead of the framework methods.
        return BroadcastUtils.registerReceiver2(receiver, filter)
    }

    override fun registerReceiver(
        receiver: BroadcastReceiver?,
        filter: IntentFilter?,
        broadcastPermission: String?,
        scheduler: Handler?
    ): Intent? {
        return BroadcastUtils.registerReceiverWithHandler(
            receiver,
            filter, broadcastPermission, scheduler
        )
    }

    override fun unregisterReceiver(receiver: BroadcastReceiver?) {
        BroadcastUtils.unregisterReceiver2(receiver)
    }

    override fun sendBroadcast(intent: Intent?) {
        BroadcastUtils.sendBroadcast2(intent)
    }

    override fun finish() {
        getLifecycleHook()?.remove(this)
        if (finishCallbackSet) {
            finishCallback?.invoke(this)
        }
        super.finish()
    }

    /**
     * Runs block, removes the activity from the stack, then calls AppCompatActivity.finish
     * directly, so the finish() override here and in any subclass is skipped, and so is the finish
     * callback.
     */
    fun finishAfter(block: () -> Unit) {
        block.invoke()
        getLifecycleHook()?.remove(this)
        super.finish()
    }
}
