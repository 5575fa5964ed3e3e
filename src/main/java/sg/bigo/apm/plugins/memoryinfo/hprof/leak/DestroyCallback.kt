/*
 * Links the activity lifecycle to leak watching: each destroyed Activity goes to the holder's
 * ObjectWatcher with a description naming its class.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof.leak

import android.app.Activity
import sg.bigo.apm.core.ActivityLifecycleListener

/**
 * Activity.onDestroy 回调 Callback
 *
 */

class DestroyCallback(private val owner: WatcherHolder) :
    ActivityLifecycleListener() {
    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
        owner.watcher.watch(activity, "${activity.javaClass.name} received Activity#onDestroy() callback")
    }
}
