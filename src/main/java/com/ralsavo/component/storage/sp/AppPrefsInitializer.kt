package com.ralsavo.component.storage.sp

import android.content.SharedPreferences
import sg.bigo.common.SharedPreferenceUtils

private object AppPrefsInitializer : () -> SharedPreferences {
    /**
     * Each call passes the same fixed store name "app_pref".
     */
    override fun invoke(): SharedPreferences {
        return SharedPreferenceUtils.z("app_pref")
    }
}
