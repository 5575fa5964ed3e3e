/*
 * Terra factory that returns a new DefaultBroadcaster on each call.
 */
package sg.bigo.mobile.android.flutter.terra

fun Terra.Companion.broadcaster(): Broadcaster {
    return DefaultBroadcaster()
}
