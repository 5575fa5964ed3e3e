/*
 * Builds a log line only when invoked for a sticky forever registration, naming the observer
 * wrapper, the wrapped observer and the event key.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Observer
import sg.bigo.arch.mvvm.LiveEventBus.LiveEvent
import sg.bigo.arch.mvvm.LiveEventBus.ObserverWrapper

private class ObserveStickyForeverInternalMessage<T>(
    private val liveEvent: LiveEvent<T>,
    private val observerWrapper: ObserverWrapper<T>,
    private val observer: Observer<in T>
) : () -> String {

    override fun invoke(): String =
        "observe sticky forever observer: $observerWrapper($observer) with key: ${liveEvent.key}"
}
