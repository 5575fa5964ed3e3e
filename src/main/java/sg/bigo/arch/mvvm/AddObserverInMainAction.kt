/*
 * Function object that adds a lifecycle observer when invoked, so the registration can be deferred
 * and run later.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

private class AddObserverInMainAction(private val lifecycle: Lifecycle, private val observer: LifecycleObserver) : () -> Unit {

    override fun invoke() {
        lifecycle.addObserver(observer)
    }
}
