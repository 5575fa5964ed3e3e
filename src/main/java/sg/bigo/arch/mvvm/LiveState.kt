/*
 * Publishes each posted value to its current observers without replaying it to later ones.
 * postValue sets source; StateObserver wraps the value, sets result, then marks it consumed. Each
 * observe builds its own mediator on result, and its UnwrapObserver forwards only unconsumed
 * values, so a value reaches observers during the synchronous dispatch before markConsumed runs.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

abstract class LiveState<T> {

    private val source = MutableLiveData<T>()
    internal val result = MediatorLiveData<ConsumableValue<T>>()

    protected open fun postValue(value: T) {
        source.value = value
    }

    /**
     * Each call makes a separate mediator and registers the observer forever; the returned
     * LiveData is what the caller must use to remove it.
     */
    fun observe(observer: Observer<T>): LiveData<T> {
        return createMediator().also { it.observeForever(observer) }
    }

    fun observe(observer: (T) -> Unit): LiveData<T> {
        return createMediator().also { it.observeForever(LambdaObserver(observer)) }
    }

    init {
        result.addSource(source, StateObserver(this))
    }

    private fun createMediator(): MediatorLiveData<T> {
        return MediatorLiveData<T>().also { it.addSource(result, UnwrapObserver(it)) }
    }
}
