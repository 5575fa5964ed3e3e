/*
 * Feeds one LiveState mediator: it passes on the inner value of each ConsumableValue not yet
 * marked consumed and drops those already marked.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

internal class UnwrapObserver<T>(
        private val result: MediatorLiveData<T>
) : Observer<ConsumableValue<T>> {

    override fun onChanged(t: ConsumableValue<T>) {
        if (!t.isConsumed) {
            result.value = t.value
        }
    }

}
