/*
 * Router backed by Kyiv: routes are wrapped in RouteItemAdapter for Kyiv's router, and library
 * uris are resolved by KyivManager.prepareOpen.
 */
package sg.bigo.mobile.android.flutter.terra

import java.io.Serializable
import sg.bigo.kyiv.KyivManager
import sg.bigo.kyiv.bridge2.Router as KyivRouter

class DefaultRouter : Router {
    override fun addRoute(routeItem: RouteItem) {
        KyivRouter.register(RouteItemAdapter(routeItem, routeItem.uri))
    }

    override fun resolve(libraryUri: String): Serializable {
        return KyivManager.prepareOpen(libraryUri)
    }
}
