/*
 * Sends a value to Flutter listeners under a string uri.
 */
package sg.bigo.mobile.android.flutter.terra

interface Broadcaster {

    fun broadcast(uri: String, value: Any?)

}
