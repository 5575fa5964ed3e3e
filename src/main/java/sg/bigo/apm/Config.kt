/*
 * Copies the builder's values into a fixed snapshot; mode drives the isDev, isTest and isRelease
 * checks, and collectPluginData returns whatever the provider supplies, or null without one.
 */
package sg.bigo.apm

import org.json.JSONObject
import sg.bigo.apm.base.PluginDataProvider

class Config internal constructor(builder: ConfigBuilder) {
    private val tag: String = builder.tag
    val mode: Mode = builder.mode
    private val provider: PluginDataProvider? = builder.provider

    fun collectPluginData(plugin: String): JSONObject? {
        return this.provider?.provideData()
    }

    fun isDev(): Boolean {
        return this.mode == Mode.DEV
    }

    fun isTest(): Boolean {
        return this.mode == Mode.TEST
    }

    fun isRelease(): Boolean {
        return this.mode == Mode.RELEASE
    }

    class ConfigBuilder {
        var tag: String = ""
            private set
        var provider: PluginDataProvider? = null
            private set
        /**
         * When setMode is never called, mode stays RELEASE, so isRelease returns true.
         */
        var mode: Mode = Mode.RELEASE
    }
}
