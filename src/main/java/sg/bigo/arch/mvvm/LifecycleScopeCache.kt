/*
 * Gives each Lifecycle one coroutine scope and keeps it in the shared lifecycleScopes map, which
 * is only touched under its own lock. When the lifecycle reaches ON_DESTROY, the scope is closed.
 * Cancelling the job then removes the map entry, so a call made after that builds a new scope.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import sg.bigo.arch.base.runOnUiThread
import sg.bigo.kt.coroutine.AppDispatchers

/**
 * Cache for LifecycleScope
 */
internal val lifecycleScopes = mutableMapOf<Lifecycle, CoroutineScope>()

fun LifecycleOwner.lifecycleScope(): CoroutineScope = with(lifecycle) {
  synchronized(lifecycleScopes) { lifecycleScopes[this] ?: run {
    val lifecycle = this
    val job = SupervisorJob()
    val closeableScope = ScopedViewModel.CloseableScope(job + AppDispatchers.lifecycleDispatcher())
    val cancelWhenEvent = Lifecycle.Event.ON_DESTROY
    // Closes the scope once the lifecycle reaches the given event
    val bindLifecycleCallback = object : LifecycleEventObserver {
      override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == cancelWhenEvent) {
          closeableScope.close()
          lifecycle.removeObserver(this)
        }
      }
    }
    // AndroidX Lifecycle requires addObserver on the main thread, so registration is posted there,
    // while the scope is cached straight away.
    runOnUiThread { lifecycle.addObserver(bindLifecycleCallback) }
    lifecycleScopes[lifecycle] = closeableScope
    // Completion removes the entry under the same lock; JVM monitors are reentrant, so completing
    // while the caller still holds the lock is fine.
    job.invokeOnCompletion { synchronized(lifecycleScopes) { lifecycleScopes.remove(lifecycle) } }
    closeableScope            //return
  } }
}
