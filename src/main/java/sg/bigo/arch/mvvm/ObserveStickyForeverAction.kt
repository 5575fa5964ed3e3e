/*
 * Defers a sticky observe-forever registration on a LiveEvent, with no lifecycle owner, until
 * invoked.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Observer
import sg.bigo.arch.mvvm.LiveEventBus.LiveEvent

private class ObserveStickyForeverAction<T>(private val liveEvent: LiveEvent<T>, private val observer: Observer<in T>) : () -> Unit {

    override fun invoke() {
        liveEvent.observeStickyForeverInternal(observer)
    }
}
