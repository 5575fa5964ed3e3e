/*
 * Adapts a RouteItem to Kyiv's Router.Route and delegates intent creation to it; the uri is passed
 * in separately.
 */
package sg.bigo.mobile.android.flutter.terra

import android.content.Context
import android.content.Intent
import sg.bigo.kyiv.bridge2.Router

class RouteItemAdapter(private val routeItem: RouteItem, uri: String) : Router.Route(uri) {
    override fun createIntent(context: Context?, arguments: Map<*, *>?): Intent? {
        return routeItem.toIntent(context, arguments)
    }
}
