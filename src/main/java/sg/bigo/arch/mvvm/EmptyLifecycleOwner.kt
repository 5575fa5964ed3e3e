/*
 * ViewComponent.owner returns this once the component's real owner is cleared; each getLifecycle
 * call builds a new EmptyLifecycle.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

internal class EmptyLifecycleOwner(val parent: ViewComponent) : LifecycleOwner {
    override fun getLifecycle(): Lifecycle {
        return EmptyLifecycle(this)
    }
}
