/*
 * Holds one monitoring setup: the plugins, Config and EventDispatcher gathered by ApmBuilder, plus
 * an ErrorState and an uncaught-exception handler tied to this instance. The companion keeps one
 * process-wide APM; getInstance and requireInstance read the value stored by setInstance.
 * installMonitors initialises AppUtils and registers the instance's handler. attachContext starts
 * every plugin with a Context and then notifies the dispatcher, and destroy stops the plugins.
 */
package sg.bigo.apm

import android.app.Application
import android.content.Context
import sg.bigo.apm.base.MonitorPlugin
import sg.bigo.apm.core.AppUtils
import sg.bigo.apm.event.EventDispatcher
import sg.bigo.apm.event.EventHandler

/**
 * provide infrastructure for all plugins.
 */
class APM private constructor(
    internal val plugins: Set<MonitorPlugin>,
    val config: Config,
    val collector: EventDispatcher
) {
    private val errorState: ErrorState = ErrorState()
    /**
     * Each APM gets its own handler bound to it, so once installMonitors registers it, crashes it
     * receives are recorded in this errorState.
     */
    private val exceptionHandler: Thread.UncaughtExceptionHandler = ExceptionHandler(this)

    fun getErrorState(): ErrorState = errorState

    /**
     * Stops every plugin but leaves the companion instance set; call setInstance(null) if
     * getInstance should stop returning it.
     */
    fun destroy() {
        plugins.forEach {
            it.stop()
        }
        pendingCallbacks.forEach {
        }
    }

    /**
     * Returns the first plugin assignable to clz, subclasses included, in the set's iteration
     * order, or null when none matches.
     */
    fun <T : MonitorPlugin> findPlugin(clz: Class<T>): T? {
        plugins.forEach {
            if (clz.isInstance(it)) {
                return it as T
            }
        }
        return null
    }

    class ApmBuilder {
        private val plugins: MutableSet<MonitorPlugin> = mutableSetOf()
        private val configBuilder: Config.ConfigBuilder = Config.ConfigBuilder()
        private val collector: EventDispatcher = EventDispatcher()

        fun addPlugin(plugin: MonitorPlugin): ApmBuilder {
            // Adding a plugin that is already in the set changes nothing.
            plugins.add(plugin)
            return this
        }

        /**
         * Add a event handler to the dispatcher.
         */
        fun addHandler(handler: EventHandler) : ApmBuilder {
            collector.addHandler(handler)
            return this
        }

        fun setMode(mode: Mode): ApmBuilder {
            configBuilder.mode = mode
            return this
        }

        fun build(): APM {
            return APM(plugins, Config(configBuilder), collector)
        }

    }

    companion object {
        /**
         * Volatile so an instance stored by setInstance on one thread is seen by getInstance on
         * others.
         */
        @Volatile
        private var instance: APM? = null

        private val pendingCallbacks = mutableSetOf<Any>()

        @JvmStatic
        fun getInstance(): APM? {
            return instance
        }

        fun setInstance(apm: APM?) {
            instance = apm
        }

        /**
         * 初始化[AppUtils]，并注册APM的uncaught exception handler.
         */
        fun installMonitors(apm: APM, application: Application) {
            // 先注册uncaught handler.
            AppUtils.init(application)
            AppUtils.installUncaughtHandler()
            AppUtils.addUncaughtHandler(apm.exceptionHandler)
        }

        /**
         * 启动所有的plugin，并通知collector初始化.
         */
        fun attachContext(apm: APM, context: Context) {
            apm.plugins.forEach {
                it.start(context)
            }
            // Reached only after the loop above has started each plugin.
            apm.collector.notifyInit(context)
            pendingCallbacks.forEach {

            }
        }

        @JvmStatic
        fun isInitialized() = instance != null

        @JvmStatic
        fun requireInstance(): APM {
            return getInstance() ?: throw IllegalStateException("must call APM.init first!")
        }
    }
}
