package sg.bigo.mobile.android.flutter.terra

import android.app.Application
import sg.bigo.mobile.android.flutter.terra.api.TerraApi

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

        val ModuleRegistry: ModuleRegistry
            get() {
                return moduleRegistry
            }

        val AdapterRegistry: AdapterRegistry
            get() = adapterRegistry

        @Suppress("Unused")
        val LifecycleCallbacks: Application.ActivityLifecycleCallbacks
            get() {
                return lifecycleCallbacks
            }

        fun setConfig(config: TerraApi?) {
            Terra.config = config
        }
    }
}
