/*
 * Defers an observeForever registration on a LiveEvent until invoked.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Observer
import sg.bigo.arch.mvvm.LiveEventBus.LiveEvent

private class ObserveForeverAction<T>(private val liveEvent: LiveEvent<T>, private val observer: Observer<in T>) : () -> Unit {

    /**
     * The cast narrows the contravariant observer to the exact type observeForeverInternal
     * expects.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        liveEvent.observeForeverInternal(observer as Observer<T>)
    }
}
