/*
 * Adds routes and resolves a library uri to a Serializable.
 */
package sg.bigo.mobile.android.flutter.terra

import java.io.Serializable

interface Router {
    fun addRoute(routeItem: RouteItem    )

    fun resolve(libraryUri: String): Serializable
}
