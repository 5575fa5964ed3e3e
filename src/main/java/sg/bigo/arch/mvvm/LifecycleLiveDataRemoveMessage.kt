/*
 * Builds a log message naming a removed observer, only when invoked.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Observer

private class LifecycleLiveDataRemoveMessage<T>(private val observer: Observer<in T>) : () -> String {

    override fun invoke(): String = "observer removed: $observer"
}
