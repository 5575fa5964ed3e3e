package sg.bigo.apm.plugins.memoryinfo.hprof.leak

import android.app.Application
import leakcanary.ObjectWatcher

/**
 * Watches destroyed activities with leakcanary's ObjectWatcher, so a later heap dump marks the
 * retained ones (KeyedWeakReference) for the analysis. Installed once per process.
 */
internal object LeakWatcher {
    private var holder: WatcherHolder? = null

    @Synchronized
    fun install(application: Application) {
        if (holder != null) return
        holder = WatcherHolder(ObjectWatcher(UptimeMillisClock(), MainThreadExecutor, ObjectWatcherLambda)).also {
            application.registerActivityLifecycleCallbacks(it.activityListener)
        }
    }
}
