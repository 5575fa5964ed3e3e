/*
 * Immutable Terra settings made by TerraConfigBuilder, whose build call takes the Context.
 */
package sg.bigo.mobile.android.flutter.terra

import android.content.Context
import sg.bigo.mobile.android.flutter.terra.module.apm.ExtraInfoProvider

class TerraConfig private constructor(
    val context: Context,
    val config: ExtraInfoProvider?,
    val isDebug: Boolean,
    val isSecure: Boolean,
    val filter: Enabled?
) {

    class TerraConfigBuilder {

        private var config: ExtraInfoProvider? = null
        /**
         * Only the extra-info provider has a setter, so debug and secure stay false and filter
         * stays null in every built config.
         */
        private var debug = false
        private var secure: Boolean = false
        /**
         * Assigned only in build; the constructed config uses the build argument directly.
         */
        private lateinit var context: Context
        private var filter: Enabled? = null


        fun setConfig(config: ExtraInfoProvider): TerraConfigBuilder {
            this.config = config
            return this
        }

        fun build(context: Context): TerraConfig {
            this.context = context
            return TerraConfig(context, config, debug, secure, filter)
        }
    }
}
