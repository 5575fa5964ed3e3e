/*
 * Wraps a lambda as a LiveData Observer; LiveEventBus uses it for lambda-based observe calls.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Observer

internal class CallbackObserver<T>(private val callback: (T) -> (Unit)) : Observer<T> {
	override fun onChanged(value: T) {
		callback(value)
	}
}
