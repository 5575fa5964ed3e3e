/*
 * Wraps a lambda as a LiveData Observer and forwards each change to it.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Observer

internal class AliveObserver<T : Any>(private val callback: (T) -> Unit) : Observer<T> {

  override fun onChanged(value: T) {
    callback.invoke(value)
  }
}
