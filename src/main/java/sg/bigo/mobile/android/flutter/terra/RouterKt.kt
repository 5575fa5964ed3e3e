/*
 * Terra factory that returns a new DefaultRouter on each call.
 */
package sg.bigo.mobile.android.flutter.terra

fun Terra.Companion.createRouter(): Router {
    return DefaultRouter()
}
