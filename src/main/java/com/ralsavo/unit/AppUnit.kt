/*
 * Base for app initialization units. initialize runs initInternal in the main process and
 * onInitSkipped in any other process. Subclasses also report a process type and a priority, and
 * may hook the context-attach and pre-create steps.
 */
package com.ralsavo.unit

import android.content.Context
import com.ralsavo.process.ProcessInfo
import java.util.concurrent.CountDownLatch

/**
 * App 初始化单元.
 *
 * AppUnit 是一个可管理自身初始化流程的单元.
 */
abstract class AppUnit(val appInfo: AppInfo) {

    /**
     * A latch with count 1: anything awaiting it blocks until a single countDown call.
     */
    val initLatch = CountDownLatch(1)

    open fun initialize() {
        if (ProcessInfo.isMainProcess) {
            initInternal()
        } else {
            onInitSkipped()
        }
    }

    /**
     * Called instead of [initInternal] outside the main process.
     */
    protected open fun onInitSkipped() {

    }

    abstract fun initInternal()

    open fun onAttachContext(context: Context) {

    }

    open fun onBeforeCreate(context: Context) {

    }

    open fun getProvidedClasses(): Array<out Class<*>?>? = null

    abstract fun getProcessType(): Int

    abstract fun getPriority(): Int

    companion object {
        private var TAG = "AppUnit"

        @JvmStatic
        fun getTag(): String = TAG
    }
}
