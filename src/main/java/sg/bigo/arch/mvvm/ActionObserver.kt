/*
 * Adapts a Kotlin lambda to a LiveData Observer and passes every emitted value to it unchanged.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Observer

internal class ActionObserver<T>(private val action: (T) -> Unit) : Observer<T> {
    override fun onChanged(t: T) {
        action(t)
    }
}
