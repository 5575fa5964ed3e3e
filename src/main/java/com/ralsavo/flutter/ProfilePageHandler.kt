/*
 * Maps the native profile route to the Flutter profile page. It copies String-keyed Serializable
 * params and returns null, because openPage starts the activity itself.
 */
package com.ralsavo.flutter

import android.content.Context
import android.content.Intent
import sg.bigo.mobile.android.flutter.terra.RouteItem

class ProfilePageHandler(name: String) : RouteItem(name) {
    override fun toIntent(context: Context?, params: Map<*, *>?): Intent? {
        FlutterManager.openPage("flutter://page/profile", FlutterManager.toBundle(params))
        return null
    }
}
