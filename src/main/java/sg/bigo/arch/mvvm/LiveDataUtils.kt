/*
 * Combines two LiveData sources through a MediatorLiveData. mergeWith recomputes from both current
 * values whenever either source emits. zipWith emits only after both sources have emitted since
 * its last combined value, and then resets both flags.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import kotlin.jvm.internal.Ref.BooleanRef

fun <T> LiveData<T>.mergeWith(
        liveData: LiveData<T>,
        block: (T?, T?) -> T
): LiveData<T> {
	val result = MediatorLiveData<T>()
	val action = MergeWithAction(this, result, block, liveData)
	result.addSource(this) { action() }
	result.addSource(liveData) { action() }
	return result
}

fun <T, R> LiveData<T>.zipWith(
        other: LiveData<R>,
        onChange: (T, R) -> R
) = MediatorLiveData<R>().also {
	// The flags are boxed so that both source lambdas and ZipWithMergeAction read and reset the
	// same state.
	val source1Emitted = BooleanRef()
	source1Emitted.element = false
	val source2Emitted = BooleanRef()
	source2Emitted.element = false
	val action = ZipWithMergeAction(this, other, source1Emitted, source2Emitted, it, onChange)

	it.addSource(this) {
		source1Emitted.element = true
		action()
	}
	it.addSource(other) {
		source2Emitted.element = true
		action()
	}
}

class LiveDataUtils
