/*
 * Defers removing an observer from a LiveEvent until invoked, through removeObserverInternal.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Observer
import sg.bigo.arch.mvvm.LiveEventBus.LiveEvent

private class RemoveObserverAction<T>(private val liveEvent: LiveEvent<T>, private val observer: Observer<in T>) : () -> Unit {

    override fun invoke() {
        liveEvent.removeObserverInternal(observer)
    }
}
