/*
 * Sends the native settings route straight to the native /settings/setting screen through SRouter.
 * It returns null because it builds no Intent.
 */
package com.ralsavo.flutter

import android.content.Context
import android.content.Intent
import sg.bigo.mobile.android.flutter.terra.RouteItem
import sg.bigo.mobile.android.srouter.api.SRouter

class SettingsPageHandler(name: String) : RouteItem(name) {
    override fun toIntent(context: Context?, params: Map<*, *>?): Intent? {
        SRouter.getInstance().route("/settings/setting").start(context)
        return null
    }
}
