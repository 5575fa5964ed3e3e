/*
 * Defers a lifecycle-bound observe call on a LiveEvent until invoked.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import sg.bigo.arch.mvvm.LiveEventBus.LiveEvent

private class ObserveAction<T>(private val liveEvent: LiveEvent<T>, private val owner: LifecycleOwner, private val observer: Observer<in T>) : () -> Unit {

    override fun invoke() {
        // The cast narrows Observer<in T> to the Observer<T> that observeInternal takes.
        @Suppress("UNCHECKED_CAST")
        liveEvent.observeInternal(owner, observer as Observer<T>)
    }
}
