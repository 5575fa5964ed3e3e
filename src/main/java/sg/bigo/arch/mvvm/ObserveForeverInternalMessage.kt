/*
 * Builds a log line only when invoked, pairing an observer wrapper with its wrapped observer and
 * the event key for forever registrations.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Observer
import sg.bigo.arch.mvvm.LiveEventBus.LiveEvent
import sg.bigo.arch.mvvm.LiveEventBus.ObserverWrapper

private class ObserveForeverInternalMessage<T>(
    private val liveEvent: LiveEvent<T>,
    private val observerWrapper: ObserverWrapper<T>,
    private val observer: Observer<in T>
) : () -> String {

    override fun invoke(): String =
        "observe forever observer: $observerWrapper($observer) with key: ${liveEvent.key}"
}
