/*
 * Routes the stat module's channel calls to TerraStatModule in the same way as the other module
 * delegates. Timer, info update and flush calls get the raw arguments, event calls get an
 * EventData filled from them, and reportPage gets a string map.
 */
package sg.bigo.mobile.android.flutter.terra.module

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import sg.bigo.mobile.android.flutter.terra.ModuleDelegate
import sg.bigo.mobile.android.flutter.terra.ResultSender
import sg.bigo.mobile.android.flutter.terra.TerraModule
import sg.bigo.mobile.android.flutter.terra.ValueReader

class TerraStatModuleDelegate(module: TerraModule) : ModuleDelegate(module, TerraStatModule.getChannelName()) {
    private val stat = module as TerraStatModule
    private fun raw(call: MethodCall) = ValueReader(call.arguments, call.method)
    private fun event(call: MethodCall) = ValueReader(EventData().apply { fromMap(call.arguments) }, call.method)

    /**
     * The suppression covers reportPage's unchecked cast to a string map. A null argument becomes
     * an empty HashMap, but the values of a non-null map are not checked here and fail only when
     * one is read as a String.
     */
    @Suppress("UNCHECKED_CAST")
    override val methods = mapOf<String, (MethodCall, MethodChannel.Result) -> Unit>(
        "startTimer" to { c, r -> stat.startTimer(raw(c), ResultSender<Any?>(r)) },
        "stopTimer" to { c, r -> stat.stopTimer(raw(c), ResultSender<Any?>(r)) },
        "reportPage" to { c, r ->
            stat.reportPage(ValueReader(c.arguments as MutableMap<String, String>? ?: HashMap(), c.method), ResultSender<Any?>(r))
        },
        "updateInfo" to { c, r -> stat.updateInfo(raw(c), ResultSender<Any?>(r)) },
        "flush" to { c, r -> stat.flush(raw(c), ResultSender<Any?>(r)) },
        "beginEvent" to { c, r -> stat.beginEvent(event(c), ResultSender<Any?>(r)) },
        "endEvent" to { c, r -> stat.endEvent(event(c), ResultSender<Any?>(r)) },
    )
}
