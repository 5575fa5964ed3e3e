/*
 * Boot monitoring configuration. It holds the dispatch matchers and the app start time taken from
 * the builder, and reads the app-boot switch from the plugin data of the running APM instance.
 */
package sg.bigo.apm.plugins.boot

import org.json.JSONObject
import sg.bigo.apm.APM

class BootConfig(builder: Builder) {

    // 对dispatch的监听路径配置
    val paths = builder.paths ?: emptyList<BootTargetMatcher>()

    // 应用启动时间点
    val appStartTime = builder.appStartTime

    /**
     * Resolved on first access, which requires an APM instance. It stays null when AppBootPlugin
     * is not registered or has no plugin data.
     */
    private val dynamicConfig: JSONObject? by lazy {
        // 获取动态开关
        val config = APM.requireInstance().config
        APM.requireInstance().findPlugin(AppBootPlugin::class.java)?.let {
            config.collectPluginData(it.name)
        }
    }

    fun isAppBootEnabled(): Boolean {
        // Defaults to enabled when there is no dynamic config or no app-boot key.
        return dynamicConfig?.optBoolean("app-boot", true) ?: true
    }

    class Builder {
        // 可以配置监听哪些uri
        var paths: List<BootTargetMatcher>? = null
            /**
             * Only setPaths can assign this; it stores the varargs as a list.
             */
            private set
        // 应用启动时间点
        var appStartTime: Long = 0

        fun setPaths(vararg paths: BootTargetMatcher) {
            this.paths = paths.asList()
        }
    }

    companion object

}
