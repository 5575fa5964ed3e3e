/*
 * Moves LiveState values from source to result: each value is wrapped, published, and marked
 * consumed only after the synchronous dispatch returns.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Observer

internal class StateObserver<T>(
        private val holder: LiveState<T>
) : Observer<T> {

    override fun onChanged(t: T) {
        val value = ConsumableValue(t)
        holder.result.value = value
        value.markConsumed()
    }

}
