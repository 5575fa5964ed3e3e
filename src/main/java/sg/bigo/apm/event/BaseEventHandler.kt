/*
 * Lets event handlers skip initialization by making onInit a final no-op.
 */
package sg.bigo.apm.event

import android.content.Context

/**
 * Base event handler.
 */
abstract class BaseEventHandler : EventHandler {

    final override fun onInit(context: Context) {}
}
