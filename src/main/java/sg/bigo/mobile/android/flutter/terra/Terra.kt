package sg.bigo.mobile.android.flutter.terra

import android.app.Application
import sg.bigo.kyiv.KyivManager
import sg.bigo.kyiv.runOnMain
import sg.bigo.mobile.android.flutter.terra.api.TerraApi
import sg.bigo.mobile.android.flutter.terra.module.apm.DefaultExtraInfoProvider
import sg.bigo.mobile.android.flutter.terra.module.apm.TerraApmModule

@Suppress("unused")
class Terra {
    companion object {
        private var config: TerraApi? = null

        /**
         * These are the managers' own registries, so registering through Terra is the same as
         * registering on the managers directly.
         */
        private val adapterRegistry = AdapterManager.getRegistry()
        private val moduleRegistry = ModuleManager.getRegistry()
        private val lifecycleCallbacks = AppLifecycleListener()

        fun modules(): ModuleRegistry = moduleRegistry

        fun adapters(): AdapterRegistry = adapterRegistry

        fun getLifecycleCallbacks(): Application.ActivityLifecycleCallbacks = lifecycleCallbacks

        /**
         * Starts Kyiv, and with it the Flutter engine that the Terra plugins attach to, on the main
         * thread (posted there when called from another, as the app's start does); an HTTP profile
         * must be set first (TerraConfigBuilder.httpConfig). The APM module
         * is built first; "preload" is the engine starting at once, which FlutterBootstrap does
         * when isDebug is false.
         */
        fun create(config: TerraConfig) {
            setConfig(TerraApmModule(config.config ?: DefaultExtraInfoProvider(), !config.isDebug))
            runOnMain { KyivManager.init(config.context, config.isDebug, config.filter) }
        }

        fun setConfig(config: TerraApi?) {
            Terra.config = config
        }
    }
}
