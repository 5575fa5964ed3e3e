/*
 * A route uri together with how to build its Intent from parameters.
 */
package sg.bigo.mobile.android.flutter.terra

import android.content.Context
import android.content.Intent

abstract class RouteItem(val uri: String) {
    abstract fun toIntent(context: Context?, parameter: Map<*, *>?): Intent?
}
