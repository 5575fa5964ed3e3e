/*
 * Opens the SharedPreferences named "app_pref" through PrefsUtils.getSharedPreferences2 on every
 * invoke.
 */
package com.ralsavo.component.storage.sp

import android.content.SharedPreferences
import sg.bigo.common.PrefsUtils

internal object AppPrefsInitializer : () -> SharedPreferences {
    override fun invoke(): SharedPreferences {
        return PrefsUtils.getSharedPreferences2("app_pref")
    }
}
