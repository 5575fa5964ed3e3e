/*
 * Holds pairs of LiveData and observer, and dispose removes every pair and marks the bag disposed.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class ObserverBag : LifecycleObserver {

    private val owner: LifecycleOwner? = null
    private val observers = mutableListOf<ObserverPair<Any?>>()
    private var disposed = false

    init {
        @Suppress("KotlinConstantConditions") if (owner != null) {
            owner?.lifecycle?.addObserver(this)
        }
    }

    /**
     * Runs on ON_DESTROY when this bag is registered as a lifecycle observer, and can also be
     * called directly.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun dispose() {
        disposed = true
        observers.forEach { (liveData, observer) ->
            liveData.removeObserver(observer)
        }
        // Clearing after removal leaves the bag empty, so a second dispose removes nothing.
        observers.clear()
    }
}
