package sg.bigo.mobile.android.flutter.terra

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import sg.bigo.kyiv.KyivPlugin
import sg.bigo.kyiv.bridge.MethodDelegate

/**
 * The channel side of one Terra module, found by ModuleManager as "<module class>Delegate". It
 * registers "<channel>/<method>" on the kyiv channel for each of [methods] and initialises the
 * module before the first call it handles.
 */
abstract class ModuleDelegate(private val module: TerraModule, private val channel: String) : MethodDelegate {
    private var initialized = false

    protected abstract val methods: Map<String, (MethodCall, MethodChannel.Result) -> Unit>

    override fun handle(method: MethodCall, result: MethodChannel.Result) {
        val handler = methods[method.method.removePrefix("$channel/")]
        if (handler == null || !method.method.startsWith("$channel/")) {
            result.error("no reg method ${method.method}", "", null)
            return
        }
        if (!initialized) {
            module.onInit()
            initialized = true
        }
        handler(method, result)
    }

    override fun register() {
        methods.keys.forEach { KyivPlugin.registerHandler("$channel/$it", this) }
    }
}
