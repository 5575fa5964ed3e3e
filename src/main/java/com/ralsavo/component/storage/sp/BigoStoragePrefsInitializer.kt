/*
 * Opens the SharedPreferences named "storage_task_pref" through PrefsUtils.getSharedPreferences2
 * on every invoke.
 */
package com.ralsavo.component.storage.sp

import android.content.SharedPreferences
import sg.bigo.common.PrefsUtils

internal object BigoStoragePrefsInitializer : () -> SharedPreferences {
    override fun invoke(): SharedPreferences {
        return PrefsUtils.getSharedPreferences2("storage_task_pref")
    }
}
