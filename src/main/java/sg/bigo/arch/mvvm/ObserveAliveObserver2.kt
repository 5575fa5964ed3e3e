/*
 * Lifecycle listener with the same behavior as ObserveAliveObserver1. It removes the observer from
 * its LiveData on ON_DESTROY and ignores all other events.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

private class ObserveAliveObserver2<T>(private val liveData: LiveData<T>, private val observer: Observer<in T>) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            liveData.removeObserver(observer)
        }
    }
}
