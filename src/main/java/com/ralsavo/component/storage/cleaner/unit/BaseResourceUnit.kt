/*
 * Base class for per-ResType resource units. Subclasses supply getSize and removeResource. The
 * base keeps each type's version and init flags in BigoStoragePrefs. After a successful delete it
 * posts a DeleteNotifyTask to the main thread, which passes the unit to notifyListeners.
 */
package com.ralsavo.component.storage.cleaner.unit

import com.ralsavo.component.resource.api.ResType
import com.ralsavo.component.storage.cleaner.util.StorageLog
import com.ralsavo.component.storage.sp.BigoStoragePrefs
import sg.bigo.common.ThreadUtils

abstract class BaseResourceUnit(val type: ResType) {
    companion object {

        fun notifyListeners(unit: BaseResourceUnit) {
            // Listeners are walked through but not invoked.
            unit.mOnDeleteListeners.forEach {
            }
        }

    }

    /**
     * The key is built from type.name, so every ResType has its own version and init entries.
     */
    private val versionPref = BigoStoragePrefs.PrefValue(type.name + "_version", 1)

    private val initPref = BigoStoragePrefs.PrefValue(type.name + "_init", false)

    private val mOnDeleteListeners: List<() -> Unit> by lazy {
        arrayListOf<() -> Unit>()
    }

    protected fun log(format: String, vararg args: Any?) {
        StorageLog.logInfo(typeName, format, *args)
    }

    protected abstract val typeName: String

    abstract fun getSize(id: String): Long

    abstract fun removeResource(id: String): Boolean

    /**
     * When the stored version is not 1, this sets it back to 1 and clears the init flag; otherwise
     * nothing changes.
     */
    fun migrateVersion() {
        if (versionPref.value != 1) {
            versionPref.value = 1
            initPref.value = false
        }
    }

    /**
     * Notification is posted only when removeResource returns true, and that result is returned
     * unchanged.
     */
    fun deleteById(id: String): Boolean {
        val result = removeResource(id)
        if (result) {
            ThreadUtils.runOnMainThread(DeleteNotifyTask(this, id))
        }
        return result
    }

}
