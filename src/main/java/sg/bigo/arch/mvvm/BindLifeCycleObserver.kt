/*
 * Closes a Closeable when its lifecycle emits the chosen event, then unregisters itself so the
 * close runs once per registration.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import java.io.Closeable

class BindLifeCycleObserver(private val closeable: Closeable, private val event: Lifecycle.Event, private val lifecycle: Lifecycle) : LifecycleObserver {

    /**
     * ON_ANY delivers every event, and the stored event filters them.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    fun onEvent(owner: LifecycleOwner, event: Lifecycle.Event) {
        if (event == this.event) {
            closeable.close()
            lifecycle.removeObserver(this)
        }
    }
}
