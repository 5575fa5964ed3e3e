/*
 * Returns a SharedPreferences instance from SharedPreferenceUtils on each call, usable wherever a
 * no-argument function is expected.
 */
package com.ralsavo.home.storage

import android.content.SharedPreferences
import sg.bigo.common.SharedPreferenceUtils

object HomePrefsSharedPreferences : () -> SharedPreferences {
  override fun invoke(): SharedPreferences {
    return SharedPreferenceUtils.getSharedPreferences("")
  }

}
