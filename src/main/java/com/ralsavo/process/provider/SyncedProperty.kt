/*
 * Delegate owned by the main process and mirrored into the sub process: writes in the main process
 * are pushed through ProviderSync, and the sub process only receives them via updateFromProvider.
 */
package com.ralsavo.process.provider

import com.ralsavo.process.ProcessInfo
import kotlin.reflect.KProperty

class SyncedProperty<T> : BaseProperty<T> {
    private var afterUISync: ((T) -> Unit)? = null

    private constructor(key: String, getter: () -> T) : super(key, getter) {
        ProviderSync.register(this)
    }

    constructor(key: String, getter: () -> T, afterUISync: (T) -> Unit) : this(key, getter) {
        this.afterUISync = afterUISync
    }

    /**
     * Reads in the main process re-run getter through setValue, so a changed source is pushed
     * before it is returned.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        if (ProcessInfo.isMainProcess) setValue(thisRef, property, getter())
        return value
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        if (ProcessInfo.isSubProcess) {
            throw UnsupportedOperationException("can't change property on Service process")
        }
        if (value != this.value) {
            this.value = value
            ProviderSync.pushToService(this)
        }
    }

    /**
     * Applies only in the sub process and only on change, then runs afterUISync with the new
     * value.
     */
    fun updateFromProvider(v: T) {
        if (ProcessInfo.isSubProcess && v != value) {
            value = v
            afterUISync?.invoke(v)
        }
    }

    fun currentValue(): T {
        return value
    }
}
