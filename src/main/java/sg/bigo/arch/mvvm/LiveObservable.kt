/*
 * Contract of an event channel: post a value, or observe it bound to a LifecycleOwner through
 * either an Observer or a lambda.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

interface LiveObservable<T> {

	fun post(value: T)

	fun observe(owner: LifecycleOwner, observer: Observer<T>)

	fun observe(owner:LifecycleOwner, onUpdate: (T) -> Unit)

}
