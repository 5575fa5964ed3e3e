/*
 * Flutter plugin that registers the built-in Terra modules through ModuleManager and then passes
 * engine attach and detach to an inner KyivPlugin. The HTTP module is built from an HttpProfile
 * that must already be stored in ProfileRegistry under TerraHttpModule's class.
 */
package sg.bigo.mobile.android.flutter.terra

import io.flutter.embedding.engine.plugins.FlutterPlugin
import sg.bigo.kyiv.KyivPlugin
import sg.bigo.mobile.android.flutter.terra.adapter.HttpProfile
import sg.bigo.mobile.android.flutter.terra.module.TerraAppInfoModule
import sg.bigo.mobile.android.flutter.terra.module.TerraDeviceModule
import sg.bigo.mobile.android.flutter.terra.module.TerraHttpModule
import sg.bigo.mobile.android.flutter.terra.module.TerraKVStoreModule
import sg.bigo.mobile.android.flutter.terra.module.TerraLogModule
import sg.bigo.mobile.android.flutter.terra.module.TerraStatModule
import sg.bigo.mobile.android.flutter.terra.module.TerraUserInfoModule

class TerraPlugin : FlutterPlugin {
    companion object PluginCompanion {

    }

    private val delegate = KyivPlugin()
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {

        // register built-in modules
        Terra.modules().register(TerraLogModule())
        Terra.modules().register(TerraKVStoreModule())
        Terra.modules().register(TerraUserInfoModule())
        Terra.modules().register(TerraStatModule())
        Terra.modules().register(TerraAppInfoModule())
        Terra.modules().register(TerraDeviceModule())

        // Without that profile, attach throws and the KyivPlugin is never attached; the six
        // modules above stay registered, so a later attach skips them.
        val profile = ProfileRegistry.getProfile<HttpProfile>(TerraHttpModule::class.java)
        if (profile != null) {
            Terra.modules().register(TerraHttpModule(profile))
        } else {
            throw RuntimeException("you should set httpConfig when init terra.")
        }

        // Runs only after every module, including HTTP, has been registered.
        delegate.onAttachedToEngine(binding)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        delegate.onDetachedFromEngine(binding)
    }
}
