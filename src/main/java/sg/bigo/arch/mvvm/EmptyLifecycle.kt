/*
 * A lifecycle that is always DESTROYED and keeps no observers, so removeObserver has nothing to
 * undo.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver

class EmptyLifecycle internal constructor(private val owner: EmptyLifecycleOwner) : Lifecycle() {

    override fun addObserver(observer: LifecycleObserver) {
        if (observer is LifecycleEventObserver) {
            // Each event observer is sent ON_DESTROY at once, as it would be on a destroyed owner;
            // the source is whatever the parent component's owner property returns at that moment.
            observer.onStateChanged(owner.parent.owner, Event.ON_DESTROY)
        }
    }

    override fun removeObserver(observer: LifecycleObserver) {
    }

    override fun getCurrentState(): State = State.DESTROYED
}
