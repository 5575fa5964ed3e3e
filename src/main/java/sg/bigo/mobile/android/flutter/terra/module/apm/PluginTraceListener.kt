/*
 * Relays every APM plugin event to the owner's traceEvent, which logs it and records the event
 * name.
 */
package sg.bigo.mobile.android.flutter.terra.module.apm

import com.example.flutter_libapm.FlutterLibapmPlugin

internal class PluginTraceListener(private val owner: TerraApmModule) : FlutterLibapmPlugin.EventListener {
    override fun onEvent(
        name: String,
        map: Map<*, *>?,
    ) {
        owner.traceEvent(name, map)
    }
}
