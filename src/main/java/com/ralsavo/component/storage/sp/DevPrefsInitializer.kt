/*
 * Returns the app's default SharedPreferences from PreferenceManager, using the AppContext
 * context, rather than a named file opened through PrefsUtils.
 */
package com.ralsavo.component.storage.sp

import android.content.SharedPreferences
import android.preference.PreferenceManager
import sg.bigo.common.AppContext

internal object DevPrefsInitializer : () -> SharedPreferences {
    override fun invoke(): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext())
    }
}
