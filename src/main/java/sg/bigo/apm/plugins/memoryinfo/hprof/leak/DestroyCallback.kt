package sg.bigo.apm.plugins.memoryinfo.hprof.leak

import android.app.Activity
import sg.bigo.common.lifecycle.ActivityDestroyListener

/**
 * Activity.onDestroy 回调 Callback
 *
 */

class DestroyCallback(private val owner: WatcherHolder) :
    ActivityDestroyListener() {
    override fun onActivityDestroy(activity: Activity) {
        // The message embeds the runtime class name, e.g. "a.b.MainActivity received
        // Activity#onDestroy() callback".
        owner.watcher.z(activity, "${activity.javaClass.name} received Activity#onDestroy() callback")
    }
}
