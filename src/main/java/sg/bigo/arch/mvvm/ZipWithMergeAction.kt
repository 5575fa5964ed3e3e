/*
 * Runs on every emission of either zipWith source and emits a combined value only once both flags
 * are set. For example, A emits 1, A emits 2, then B emits x: the result is onChange(2, x), and a
 * further emission from B alone does nothing.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import kotlin.jvm.internal.Ref

internal class ZipWithMergeAction<T, R>(
        private val thisZipWith: LiveData<T>,
        private val other: LiveData<R>,
        private val source1Emitted: Ref.BooleanRef,
        private val source2Emitted: Ref.BooleanRef,
        private val result: MediatorLiveData<R>,
        private val onChange: (T, R) -> R
) : () -> Unit {

    override fun invoke() {
        val value1 = thisZipWith.value
        val value2 = other.value
        val emitted1 = source1Emitted.element
        val emitted2 = source2Emitted.element
        if (emitted1 && emitted2) {
            result.value = onChange(value1!!, value2!!)
            // Clearing both flags means each result needs a fresh emission from each side;
            // repeated emissions from one side only change the value read later.
            source1Emitted.element = false
            source2Emitted.element = false
        }
    }

}
