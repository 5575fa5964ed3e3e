/*
 * Broadcaster that passes each uri and value straight to KyivManager's broadcaster.
 */
package sg.bigo.mobile.android.flutter.terra

import sg.bigo.kyiv.KyivManager

class DefaultBroadcaster : Broadcaster {
    override fun broadcast(uri: String, value: Any?) {
        KyivManager.broadcaster.broadcast(uri, value)
    }
}
