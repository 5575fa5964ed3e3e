/*
 * Recomputes the merged value from both sources' current values and sets it on the mediator;
 * either value may be null before its source first emits.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

internal class MergeWithAction<T>(
        private val thisMergeWith: LiveData<T>,
        private val result: MediatorLiveData<T>,
        private val block: (T?, T?) -> T,
        private val liveData: LiveData<T>
) : () -> Unit {

    override fun invoke() {
        result.value = block(thisMergeWith.value, liveData.value)
    }

}
