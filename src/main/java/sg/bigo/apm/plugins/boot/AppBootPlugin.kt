/*
 * Boot monitor plugin that builds its BootConfig from a Kotlin builder lambda and reports its name
 * as AppBootPlugin.
 */
package sg.bigo.apm.plugins.boot

class AppBootPlugin private constructor(config: BootConfig) : BootMonitorPlugin(config) {

    constructor(config: BootConfig.Builder.() -> Unit) : this(BootConfig(BootConfig.Builder().apply(config)))

    override fun getName(): String {
        return "AppBootPlugin"
    }

    companion object
}
