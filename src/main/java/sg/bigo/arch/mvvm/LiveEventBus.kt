/*
 * A process-wide event bus keyed by string: get creates one LiveEvent per key on first use, and
 * each LiveEvent is a LiveData-backed channel whose posts and subscriptions go through
 * runOnUiThread. Subscribers are wrapped in ObserverWrapper, which can drop the replay of a value
 * posted before subscribing and contains exceptions the subscriber throws. LiveEvent maps each
 * caller's observer to its wrapper so removal works with the caller's own object, and
 * LifecycleLiveData keeps that map in step when LiveData drops a wrapper itself. With autoClear
 * set, a key is discarded once its last observer leaves.
 */
package sg.bigo.arch.mvvm

import android.util.Log
import androidx.lifecycle.ExternalLiveData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import sg.bigo.arch.base.runOnUiThread

object LiveEventBus {

    /**
     * While false, log prints nothing and ObserverWrapper swallows subscriber exceptions instead
     * of rethrowing them.
     */
    private val debug = false

    val isDebug: Boolean get() = debug

    private var tag = "[LiveEventBus]"

    /**
     * Holds one LiveEvent per key, created on first get and removed only by the autoClear path.
     */
    private val events = HashMap<String, LiveEvent<Any>>()

    @Synchronized
    fun <T> get(key: String): LiveObservable<T> {
        // The check and insert run under the object's lock, so two threads asking for a new key at
        // the same time get the same event.
        if (!events.containsKey(key))
            events[key] = LiveEvent(key)
        // T is erased at runtime, so the cast checks only that the entry is a LiveObservable;
        // using one key with two element types surfaces later as a ClassCastException inside an
        // observer.
        return events[key] as? LiveObservable<T>
                ?: throw TypeCastException("null cannot be cast to non-null type sg.bigo.arch.mvvm.LiveObservable<T>")
    }

    private var autoClear = false

    val isAutoClear: Boolean
        get() = autoClear

    /**
     * Picks the state LifecycleLiveData reports from getLifecycleState: CREATED while true,
     * otherwise STARTED.
     */
    private var stateCreated = true

    val isStateCreated: Boolean
        get() = stateCreated

    @JvmStatic
    fun log(msg: () -> String) {
        if (debug) {
            Log.d(tag, msg())
        }
    }

    /**
     * One channel per key. The observers map goes from the caller's Observer to the wrapper that
     * liveData actually holds.
     */
    class LiveEvent<T>(internal val key: String) : LiveObservable<T> {

        private val liveData = LifecycleLiveData()

        private val observers = HashMap<Observer<T>, ObserverWrapper<T>>()

        override fun post(value: T) {
            // LiveData.setValue and observe must run on the main thread, so post and observe go
            // through runOnUiThread before touching liveData.
            runOnUiThread { postInternal(value) }
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<T>) {
            runOnUiThread { observeInternal(owner, observer) }
        }

        override fun observe(owner: LifecycleOwner, onUpdate: (T) -> Unit) {
            observe(owner, CallbackObserver(onUpdate))
        }

        fun postInternal(value: T) {
            log { "post: $value with key: $key" }
            // setValue dispatches at once to every active wrapper, so subscribers run inside this
            // call.
            liveData.value = value
        }

        fun observeInternal(owner: LifecycleOwner, observer: Observer<T>) {
            // For example, with post(5) before subscribing, version is at least 0, skipNext is
            // true, the replay of 5 is dropped, and a later post(6) is delivered.
            val observerWrapper = ObserverWrapper(observer)
            // A value set before subscribing is not delivered to this observer
            observerWrapper.skipNext = liveData.version >= 0
            observers[observer] = observerWrapper
            liveData.observe(owner, observerWrapper)
            log { "observe observer: $observerWrapper($observer) on owner: $owner with key: $key" }
        }

        /**
         * No skipNext here, so the last posted value replays to the new observer once its owner is
         * active.
         */
        fun observeStickyInternal(owner: LifecycleOwner, observer: Observer<T>) {
            val observerWrapper = ObserverWrapper(observer)
            observers[observer] = observerWrapper
            liveData.observe(owner, observerWrapper)
            log { "observe sticky observer: $observerWrapper($observer) on owner: $owner with key: $key" }
        }

        /**
         * Not tied to a lifecycle, so the wrapper stays registered until removeObserver is called
         * with the same observer.
         */
        fun observeForeverInternal(observer: Observer<T>) {
            val observerWrapper = ObserverWrapper(observer)
            observerWrapper.skipNext = liveData.version >= 0
            observers[observer] = observerWrapper
            liveData.observeForever(observerWrapper)
            log { "observe forever observer: $observerWrapper($observer) with key: $key" }
        }

        fun observeStickyForeverInternal(observer: Observer<T>) {
            val observerWrapper = ObserverWrapper(observer)
            observers[observer] = observerWrapper
            liveData.observeForever(observerWrapper)
            log { "observe sticky forever observer: $observerWrapper($observer) with key: $key" }
        }

        fun removeObserver(observer: Observer<T>) {
            // Unmapped observers are passed through as given.
            val realObserver = if (observers.containsKey(observer)) {
                observers.remove(observer)
            } else {
                observer
            }
            // Map.remove is typed as nullable, hence the let; a mapped key always yields its
            // wrapper here.
            realObserver?.let { liveData.removeObserver(it) }
        }

        /**
         * An inner class so it can reach the enclosing event's observers map and key.
         */
        private inner class LifecycleLiveData : ExternalLiveData<T>() {

            override fun getLifecycleState(): Lifecycle.State {
                return if (stateCreated) {
                    Lifecycle.State.CREATED
                } else {
                    Lifecycle.State.STARTED
                }
            }

            override fun removeObserver(observer: Observer<in T>) {
                super.removeObserver(observer)
                // The match is by identity, and it also covers removals that LiveData starts
                // itself when a bound owner is destroyed, so no stale mapping is left behind.
                observers.values.removeAll { it === observer }
                // With autoClear, the key is dropped once its last observer leaves, so a later
                // get creates a fresh event.
                if (autoClear && !liveData.hasObservers()) {
                    events.remove(key)
                }
                log { "observer removed: $observer" }
            }
        }

    }

    /**
     * Adds two things to a subscriber: a one-shot skip of the next callback, and containment of
     * any exception the subscriber throws.
     */
    internal class ObserverWrapper<T>(private val observer: Observer<T>) : Observer<T> {

        var skipNext = false

        override fun onChanged(t: T?) {
            if (skipNext) {
                // The flag is cleared, so only the first callback after subscribing is dropped.
                skipNext = false
                return
            }
            log { "message received: $t" }
            // With debug off, an exception from the subscriber is logged and swallowed instead of
            // propagating out of setValue into the poster.
            try {
                observer.onChanged(t)
            } catch (e: ClassCastException) {
                if (isDebug) {
                    throw e
                }
                log { "class cast error on message received: $t" }
            } catch (e: Exception) {
                if (isDebug) {
                    throw e
                }
                log { "error on message received: $t" }
            }
        }
    }

}
