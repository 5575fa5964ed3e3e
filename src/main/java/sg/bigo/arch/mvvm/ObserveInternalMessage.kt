/*
 * Builds a log line only when invoked for a lifecycle-bound registration, naming the observer
 * wrapper, the wrapped observer, the owner and the event key.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import sg.bigo.arch.mvvm.LiveEventBus.LiveEvent
import sg.bigo.arch.mvvm.LiveEventBus.ObserverWrapper

private class ObserveInternalMessage<T>(
    private val liveEvent: LiveEvent<T>,
    private val observerWrapper: ObserverWrapper<T>,
    private val observer: Observer<in T>,
    private val owner: LifecycleOwner
) : () -> String {

    override fun invoke(): String =
        "observe observer: $observerWrapper($observer) on owner: $owner with key: ${liveEvent.key}"
}
