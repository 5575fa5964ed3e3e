/*
 * Completion handler that logs and removes the lifecycle's entry from the shared lifecycleScopes
 * map, whether or not the job failed.
 */
package sg.bigo.arch.mvvm

import android.util.Log
import androidx.lifecycle.Lifecycle

private class LifecycleScopeCompletion(private val lifecycle: Lifecycle) : (Throwable?) -> Unit {

    override fun invoke(e: Throwable?) {
        Log.i("LifeCycleExt", "job complete")
        lifecycleScopes.remove(lifecycle)
        Log.i("LifeCycleExt", "map: $lifecycleScopes")
    }
}
