/*
 * Moves SyncedProperty values between processes: properties register into a shared registry, the
 * main process packs current values into ContentValues and writes them on a background task, and
 * incoming ContentValues are applied back by key.
 */
package com.ralsavo.process.provider

import android.content.ContentValues
import com.ralsavo.process.ProcessInfo
import com.ralsavo.util.SLog
import sg.bigo.common.AppContext
import sg.bigo.core.task.TaskSource
import sg.bigo.core.task.TaskType

object ProviderSync {
    private const val TAG = "ProviderSync"

    /**
     * Every SyncedProperty built so far, in construction order, typed Any? so that mixed types
     * share one list.
     */
    private val registry = ArrayList<SyncedProperty<Any?>>()

    fun <T> register(prop: SyncedProperty<T>) {
        @Suppress("UNCHECKED_CAST")
        registry.add(prop as SyncedProperty<Any?>)
    }

    /**
     * If building the batch throws, as for an unsupported value type, the error is logged and
     * nothing is sent.
     */
    fun <T> pushToService(vararg props: SyncedProperty<T>) {
        try {
            val cr = AppContext.getContext().contentResolver
            ContentValues().run {
                for (prop in props) putValue(this, prop)
                TaskSource.getInstance().execute(TaskType.BACKGROUND, UiSyncTask(this, cr), SyncErrorLogger)
            }
        } catch (e: Exception) {
            SLog.errorFlagged(TAG, "syncUIToService error", e)
        }
    }

    fun pullFromProvider(values: ContentValues) {
        SLog.infoFlagged(TAG, "syncFromCP $values")
        for (p in registry) {
            // Keys absent from values are skipped, which leaves those properties untouched.
            if (values.keySet().contains(p.key)) p.updateFromProvider(values.get(p.key))
        }
    }

    /**
     * Only String, Int, Long, Float and Double values are stored, and other types throw.
     */
    private fun <T> putValue(values: ContentValues, p: SyncedProperty<T>) {
        val `val` = p.currentValue()

        when (`val`) {
            is String -> values.put(p.key, `val`)
            is Int -> values.put(p.key, `val`)
            is Long -> values.put(p.key, `val`)
            is Float -> values.put(p.key, `val`)
            is Double -> values.put(p.key, `val`)
            else -> throw IllegalStateException("not support type ${`val`!!.javaClass}")
        }
    }

    fun debugPrintAll() {
        val buffer = StringBuilder().append("debugPrintAll:")
        if (ProcessInfo.isMainProcess) {
            buffer.append("[UIProcess]")
        } else {
            buffer.append("[ServiceProcess]")
        }
        for (prop in registry) {
            buffer.append(prop.key).append("->").append(prop.currentValue()).append(",")
        }
        SLog.logDebug(TAG, buffer.toString())
    }

    /**
     * Uses one pushToService call, so all values travel in a single ContentValues.
     */
    fun firstSync() {
        SLog.infoFlagged(TAG, "firstSync start")
        pushToService(*registry.toTypedArray())
    }
}
